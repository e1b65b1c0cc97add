/*
 * When invoked, it stores its staff member in the editing state, replacing any earlier value.
 */
package com.cybefen.guest

import androidx.compose.runtime.MutableState

private class OpenEditAction(private val staff: OwnerStaff, private val editingState: MutableState<OwnerStaff?>) : () -> Unit {
    override fun invoke() { editingState.value = staff }
}
