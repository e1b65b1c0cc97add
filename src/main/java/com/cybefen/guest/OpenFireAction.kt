/*
 * When invoked, it stores its staff member in the firing state, replacing any earlier value.
 */
package com.cybefen.guest

import androidx.compose.runtime.MutableState

private class OpenFireAction(private val staff: OwnerStaff, private val firingState: MutableState<OwnerStaff?>) : () -> Unit {
    override fun invoke() { firingState.value = staff }
}
