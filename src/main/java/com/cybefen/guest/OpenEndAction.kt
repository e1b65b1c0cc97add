/*
 * When invoked, it stores its staff member in the ending state, replacing any earlier value.
 */
package com.cybefen.guest

import androidx.compose.runtime.MutableState

private class OpenEndAction(private val staff: OwnerStaff, private val endingState: MutableState<OwnerStaff?>) : () -> Unit {
    override fun invoke() { endingState.value = staff }
}
