/*
 * Passes each new active flag to setMenuActive on the view model, together with the captured
 * menu's id.
 */
package com.cybefen.guest

/** Aktiv-Schalter eines Menüs. */
private class MenuActiveToggle(
    private val vm: OwnerViewModel,
    private val menu: OwnerMenu,
) : (Boolean) -> Unit {
    override operator fun invoke(active: Boolean) {
                vm.setMenuActive(menu.id, active)
    }
}
