/*
 * A no-argument callback that removes the given favorite through the view model.
 */
package com.cybefen.guest

private class FavoriteRemoveAction(
    private val vm: AppViewModel,
    private val favorite: FavoriteDish
) : () -> Unit {
    override operator fun invoke() {
        vm.removeFavorite(favorite)
    }
}
