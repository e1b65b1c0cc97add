/*
 * When invoked, puts its fixed menu into the shared deleting state, where observers of that state
 * see it.
 */
package com.cybefen.guest

import androidx.compose.runtime.MutableState

/** Löschen bei der Menükarte. */
private class MenuDeleteOpener(
    private val menu: OwnerMenu,
    private val deleting: MutableState<OwnerMenu?>,
) : () -> Unit {
    override operator fun invoke() {
                deleting.value = menu
            }
}
