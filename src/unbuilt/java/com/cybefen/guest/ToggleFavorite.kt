package com.cybefen.guest

import kotlinx.coroutines.flow.update

/** Server call + rollback of the optimistic heart for add/remove `dishId`. */
private suspend fun AppViewModel.toggleFavoriteRequest(on: Boolean, dishId: String) {
    runCatching {
        if (on) api.addFavorite(dishId) else api.removeFavorite(dishId)
    }.onSuccess {
        // Only removals prune favorites rows; an add leaves the list unchanged.
        if (!on) _state.update { s -> s.copy(favorites = s.favorites.filterNot { it.dishId == dishId }) }
    }.onFailure { e ->
        setDishFavorite(dishId, !on)                                // roll back the optimistic heart
        // Non-API errors get a generic translated message.
        _state.update { it.copy(error = (e as? ApiException)?.message ?: tr("Something went wrong")) }
    }
}
