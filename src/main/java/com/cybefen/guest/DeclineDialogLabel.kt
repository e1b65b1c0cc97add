/*
 * Wraps a string in a row-scoped composable lambda that shows it as Text.
 */
package com.cybefen.guest

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal fun declineDialogLabel(text: String): @Composable RowScope.() -> Unit {
    return { Text(text) }
}
