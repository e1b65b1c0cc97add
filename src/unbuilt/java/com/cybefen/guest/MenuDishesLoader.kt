package com.cybefen.guest

import androidx.compose.runtime.MutableState

/** Lädt die Gerichte eines Menüs und merkt sich das Menü für deren Anzeige. */
private class MenuDishesLoader(
    private val vm: OwnerViewModel,
    private val menu: OwnerMenu,
    private val dishesOf: MutableState<OwnerMenu?>,
) : () -> Unit {
    /**
     * Starts loading this menu's dishes, then stores the menu in dishesOf for their display.
     */
    override operator fun invoke() {
                vm.loadMenuDishes(menu.id)
                dishesOf.value = menu
            }
}
