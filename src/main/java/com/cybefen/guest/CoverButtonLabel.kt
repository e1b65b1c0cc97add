/*
 * Builds the cover button's row content, showing the change-cover text when the state holds a
 * value and the add-cover text when it is null.
 */
package com.cybefen.guest

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

private fun CoverButtonLabel(coverState: MutableState<String?>): @Composable RowScope.() -> Unit = {
    Text(if (coverState.value != null) tr("Change cover photo") else tr("Add cover photo"))
}
