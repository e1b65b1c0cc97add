/*
 * When invoked, puts its fixed menu into the shared editing state, where observers of that state
 * see it.
 */
package com.cybefen.guest

import androidx.compose.runtime.MutableState

/** Ändern bei der Menükarte. */
private class MenuEditOpener(
    private val menu: OwnerMenu,
    private val editing: MutableState<OwnerMenu?>,
) : () -> Unit {
    override operator fun invoke() {
                editing.value = menu
            }
}
