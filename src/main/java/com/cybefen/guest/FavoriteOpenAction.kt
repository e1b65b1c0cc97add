/*
 * A no-argument callback that opens the favorite's restaurant through the view model.
 */
package com.cybefen.guest

private class FavoriteOpenAction(
    private val vm: AppViewModel,
    private val favorite: FavoriteDish
) : () -> Unit {
    override operator fun invoke() {
        vm.openRestaurant(favorite.restaurantId)
    }
}
