package com.cybefen.guest

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class OwnerViewModel(application: Application) : AndroidViewModel(application) {
    private val api = Api(BuildConfig.API_BASE_URL)

    private val _state = MutableStateFlow(OwnerState())
    /**
     * Exposed read-only, so only this view model writes the state.
     */
    val state: StateFlow<OwnerState> = _state
    // ---- Menu actions ----
    fun setMenuActive(id: String, active: Boolean) = run {
        api.patchMenu(id, buildJsonObject { put("active", active) })
        // Menus are refetched after the patch rather than changed locally, so state shows the
        // server's result; update may rerun this lambda, repeating the fetch.
        _state.update { it.copy(menus = api.ownerMenus()) }
    }

    fun deleteMenu(id: String) = run {
        api.deleteMenu(id)
        _state.update { it.copy(menus = api.ownerMenus()) }
    }

    fun loadMenuDishes(id: String) = run {
        _state.update { it.copy(menuDishes = api.menuDishes(id)) }
    }

    fun saveMenuDishes(id: String, rows: List<MenuDishRow>) = run {
        api.setMenuDishes(id, rows)
        // Saving refreshes menus only; menuDishes keeps its earlier value.
        _state.update { it.copy(menus = api.ownerMenus()) }
    }
}
