/*
 * Supplies the submit-button text as a RowScope extension: translated save wording while editing
 * an order, send-to-waiter wording otherwise.
 */
package com.cybefen.guest

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class CartSubmitLabel(private val editing: Boolean) {
    @Composable
    fun RowScope.Label() {
        Text(
            if (editing) {
                tr("Save changes")
            } else {
                tr("Send order to the waiter")
            }
        )
    }
}
