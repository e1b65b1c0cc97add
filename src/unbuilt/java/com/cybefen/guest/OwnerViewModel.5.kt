package com.cybefen.guest

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class OwnerViewModel(app: Application) : AndroidViewModel(app) {
    private val api = Api(app)
    private val _state = MutableStateFlow(OwnerState())
    val state: StateFlow<OwnerState> = _state

    fun endShift(id: String) = run {
        api.endStaffShift(id)
        // The staff list is fetched again after the change rather than edited locally. The fetch
        // sits inside update, whose lambda can run more than once if the state changes
        // concurrently.
        _state.update { it.copy(message = tr("Shift ended"), staff = api.ownerStaff()) }
    }
    fun fire(id: String) = run {
        api.fireStaff(id)
        _state.update { it.copy(message = tr("Dismissed"), staff = api.ownerStaff()) }
    }
    fun reinstate(id: String) = run {
        api.reinstateStaff(id)
        _state.update { it.copy(message = tr("Reinstated"), staff = api.ownerStaff()) }
    }
    fun refreshStaff() = run {
        _state.update { it.copy(staff = api.ownerStaff()) }
    }
    fun saveShiftHours(hours: Int) = run {
        api.patchRestaurant(buildJsonObject { put("shift_max_hours", hours) })
        _state.update { it.copy(message = tr("Saved"), restaurant = api.ownerRestaurant()) }
    }
    fun resetPassword(s: OwnerStaff) = run {
        val r = api.resetStaffPassword(s.id)
        // The display name falls back to the login, and to an empty string when both are null.
        _state.update { it.copy(passwordReset = Triple(s.name ?: s.login.orEmpty(), s.login.orEmpty(), r.password)) }
    }

    fun loadOptions(dishId: String, done: (List<OwnerOptionGroup>) -> Unit) = run {
        // Options go only to the callback and are never stored in state.
        done(api.ownerOptions(dishId))
    }
}
