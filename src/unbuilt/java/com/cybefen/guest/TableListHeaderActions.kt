/*
 * Renders the header's action buttons for the staff screen. Each action pairs an icon lambda, a
 * translated label and a view-model call, and is handed to HeaderAction. Which buttons appear
 * depends on the role read from the given state.
 */
package com.cybefen.guest

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private class TableListHeaderActions(
    private val vm: StaffViewModel,
    private val state: StaffState,
) {
    @Composable
    operator fun invoke(row: FlowRowScope) {
        // The icon is built inside a lambda so that whoever calls it supplies the tint.
        HeaderAction({ tint: Color -> Icon(Icons.Filled.Refresh, contentDescription = null, tint = tint) }, tr("Refresh"), { vm.refresh() })
        // Owners have no shift to end
        if (!state.isOwner()) {
            HeaderAction({ tint: Color -> Icon(Icons.Filled.Close, contentDescription = null, tint = tint) }, tr("End shift"), { vm.endShift() })
        }
        HeaderAction({ tint: Color -> Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = null, tint = tint) }, tr("Sign out"), { vm.logout() })
    }
}
