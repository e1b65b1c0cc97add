/*
 * Fetches favorite rows, stores them marked as loaded, then merges their dish ids; a failed fetch
 * changes no state.
 */
package com.cybefen.guest

import kotlinx.coroutines.flow.update

/** Load favorites via the dedicated endpoint. */
private suspend fun AppViewModel.loadFavorites() {
    runCatching { api.favorites() }.onSuccess { rows ->
        _state.update { it.copy(favorites = rows, favoritesLoaded = true) }
        mergeFavoriteIds(rows.map { it.dishId }.toSet())
    }
}
