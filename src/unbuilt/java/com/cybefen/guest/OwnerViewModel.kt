package com.cybefen.guest

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class OwnerViewModel(app: Application) : AndroidViewModel(app) {

    private val prefs: SharedPreferences = app.getSharedPreferences("cybefen_staff", Context.MODE_PRIVATE)
    internal val api = Api("https://api.owner-portal.example")

    internal val _state = MutableStateFlow(OwnerState())
    val state: StateFlow<OwnerState> = _state

    fun clearMessage() { _state.update { it.copy(message = null) } }
    fun note(text: String) { _state.update { it.copy(message = text) } }
    fun clearPassword() { _state.update { it.copy(newPassword = null) } }

    internal fun fail(e: Throwable) {
        // A 401 signals logout and shows no message.
        if (e is ApiException && e.http == 401) _state.update { it.copy(loading = false, loggedOut = true) }
        else _state.update { it.copy(loading = false, message = (e as? ApiException)?.message ?: tr("Something went wrong")) }
    }

    /**
     * loading is set here and cleared once the block succeeds, or by fail.
     */
    private fun run(block: suspend () -> Unit) {
        _state.update { it.copy(loading = true) }
        viewModelScope.launch {
            try {
                block()
                _state.update { it.copy(loading = false) }
            } catch (e: Throwable) {
                fail(e)
            }
        }
    }

    fun loadAll() = run {
        api.setToken(prefs.getString("token", null))
        // Start over from a fresh state while everything reloads
        _state.update { OwnerState(loading = true) }
        // update may re-run this lambda if the state changes meanwhile, which repeats every
        // request; each result lands in one copy.
        _state.update {
            val s = api.ownerStaff()
            val c = api.ownerCategories()
            val d = api.ownerDishes()
            val m = api.ownerMenus()
            val r = api.ownerRestaurant()
            val t = api.ownerTables()
            // Reviews are optional: a failure here yields an empty list, while any other failed
            // request aborts the load through fail.
            val rv = runCatching { api.ownerReviews() }.getOrDefault(emptyList())
            it.copy(staff = s, categories = c, dishes = d, menus = m,
                restaurant = r, tables = t, reviews = rv)
        }
        loadSettings(); loadCampaigns(); loadAgent(); loadResponseTimes()
    }

}
