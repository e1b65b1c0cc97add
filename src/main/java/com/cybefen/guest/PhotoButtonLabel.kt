/*
 * Builds the photo button's row content, showing the change-photo text when the state holds a
 * value and the add-photo text when it is null.
 */
package com.cybefen.guest

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

private fun PhotoButtonLabel(photoState: MutableState<String?>): @Composable RowScope.() -> Unit = {
    Text(if (photoState.value != null) tr("Change photo") else tr("Add photo"))
}
