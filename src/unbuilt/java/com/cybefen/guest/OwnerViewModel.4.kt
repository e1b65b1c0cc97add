package com.cybefen.guest

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

// This file shows part of the OwnerViewModel class. This part covers loading the owner's phone,
// requesting and linking a phone number, and adding and editing staff accounts.
// Members used here that are declared in other parts of the class:
//   fun fail(e: Throwable)
//   private fun run(block: suspend () -> Unit)
class OwnerViewModel(app: Application) : AndroidViewModel(app) {
    private val api = Api.get(app)

    private val _state = MutableStateFlow(OwnerState())
    val state: StateFlow<OwnerState> = _state

    fun loadPhone() {
        viewModelScope.launch {
            // Errors are swallowed here: the state keeps its previous phone values and fail is
            // never called.
            runCatching { api.ownerPhone() }.onSuccess { r ->
                _state.update { it.copy(vipPhoneEnabled = r.enabled, vipPhone = r.phone) }
            }
        }
    }

    /** Step 1: request a confirmation code for this number. */
    fun phoneRequest(phone: String, onDone: (Boolean) -> Unit) {
        // busy is raised before the coroutine starts so the UI sees it at once; only the success
        // path clears it here.
        _state.update { it.copy(busy = true) }
        viewModelScope.launch {
            try {
                api.phoneRequest(phone.trim())
                _state.update { it.copy(busy = false) }
                onDone(true)
            } catch (e: Exception) { fail(e); onDone(false) }
        }
    }

    /** Step 2: confirm the code and save the number. */
    fun linkPhone(phone: String, code: String) = run {
        val r = api.linkPhone(phone.trim(), code.trim())
        _state.update {
            it.copy(message = tr("Phone linked"),
                vipPhone = r)
        }
    }

    fun addStaff(name: String, phone: String, login: String, password: String, photoUrl: String?) = run {
        val body = buildJsonObject {
            put("name", name); put("phone", phone)
            put("login", login)
            // An empty password is left out of the body rather than sent as an empty string. A
            // null photoUrl is left out the same way.
            if (password.isNotEmpty()) put("password", password)
            if (photoUrl != null) put("photo_url", photoUrl)
        }
        val created = api.addStaff(body)
        // Show the new login and password.
        created.password?.let { pw ->
            _state.update {
                // Falls back to the submitted name and login when the reply omits them. With
                // restaurantCode "R7" and login "anna" the second item is "R7 / anna"; with no
                // code it is " / anna".
                it.copy(createdCred = Triple(created.name ?: login,
                    (created.restaurantCode ?: "") + " / " + (created.login ?: login), pw))
            }
        }
        // The whole staff list is fetched again rather than updated locally.
        _state.update { it.copy(staff = api.ownerStaff(), message = tr("Waiter added")) }
    }

    fun editStaff(id: String, name: String, phone: String, login: String, password: String, photoUrl: String?) = run {
        val body = buildJsonObject {
            put("name", name); put("phone", phone); put("login", login)
            if (password.isNotEmpty()) put("password", password)
            if (photoUrl != null) put("photo_url", photoUrl)
        }
        api.patchStaff(id, body)
        _state.update { it.copy(staff = api.ownerStaff(), message = tr("Saved")) }
    }
}
