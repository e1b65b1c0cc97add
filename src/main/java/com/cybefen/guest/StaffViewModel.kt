/*
 * Drives staff mode: signing in, keeping the session token in shared preferences, and holding the
 * live board in a single state flow. A sign-in, or a token found at startup, starts the same four
 * steps: load the board, open the WebSocket, register for push, and load the brand. Each socket
 * event and each order action reloads the board from the API. A 401 anywhere signs out locally,
 * and an "account_disabled" code sets accessClosed.
 */
package com.cybefen.guest

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.WebSocket

/**
 * Staff mode: sign-in, the live board, and order actions.
 * The board is reloaded from the API whenever the WebSocket reports a change.
 */
class StaffViewModel(app: Application) : AndroidViewModel(app) {
    val api = Api(BuildConfig.API_BASE)
    /**
     * Holds "token" and "fcm", and finishLogout clears both.
     */
    private val prefs = app.getSharedPreferences("cybefen_staff", Context.MODE_PRIVATE)
    private val _state = MutableStateFlow(StaffState())
    val state = _state.asStateFlow()
    private var socket: WebSocket? = null
    /**
     * A counter rather than a flag, because a StateFlow skips a value equal to its current one, so
     * a second return would not emit.
     */
    private val _oauthReturns = MutableStateFlow(0)
    /** Counts every OAuth return, so each one switches the app to staff mode. */
    val oauthReturns = _oauthReturns.asStateFlow()

    init {
        // The stored token is not checked here; if the server rejects it, the first board load
        // gets a 401 and signs out.
        prefs.getString("token", null)?.let {
            api.token = it
            _state.update { s -> s.copy(loggedIn = true) }
            refresh()
            startLive()
            registerPush()
            loadBrand()
        }
    }

    private fun loadBrand() {
        viewModelScope.launch { runCatching { api.restaurant() }.onSuccess { r -> _state.update { it.copy(brand = r.brand) } } }
    }

    private fun startLive() {
        // Cancelling first keeps repeated sign-ins from leaving two sockets that both trigger
        // refreshes.
        socket?.cancel()
        socket = api.listen { viewModelScope.launch { refresh() } }
    }

    fun fail(e: Throwable) {
        // Skips the device unregister call and clears local state at once.
        if (e is ApiException && e.http == 401) logout(unregister = false)
        else if (e is ApiException && e.code == "account_disabled") _state.update { it.copy(busy = false, accessClosed = true, message = e.message) }
        else _state.update { it.copy(busy = false, message = (e as? ApiException)?.message ?: "Something went wrong") }
    }
    fun clearMessage() = _state.update { it.copy(message = null) }

    // ---- auth ----
    fun login(email: String, password: String) = signIn { api.login(email.trim(), password) }

    /** An OAuth return: the ticket signs in like [login]; an error code becomes the message. */
    fun finishOAuth(ticket: String?, error: String?) {
        _oauthReturns.update { it + 1 }
        // Even when both ticket and error are null, the user still gets a message.
        if (ticket == null) _state.update { it.copy(message = errText(error ?: "error", error ?: "Something went wrong")) }
        else signIn { api.finishOAuth(ticket) }
    }

    /** A staff login that the guest side already holds. */
    fun enter(entry: Entry) {
        // Other entry kinds are ignored without a message.
        if (entry is Entry.Staff) signIn { entry.login }
    }

    private fun signIn(call: suspend () -> LoginResp) {
        _state.update { it.copy(busy = true) }
        viewModelScope.launch {
            try {
                val r = call()
                // Thrown inside the try, so a guest account is handled like a failed login:
                // nothing is saved and the message is shown.
                if (r.role == "guest") throw ApiException("forbidden", "This account is not for staff.", 403)
                api.token = r.token
                // Saved so that init can restore the session on the next launch.
                prefs.edit().putString("token", r.token).apply()
                _state.update { it.copy(busy = false, loggedIn = true) }
                refresh(); startLive(); registerPush(); loadBrand()
            } catch (e: ApiException) {
                api.token = null
                // A 401 here means bad credentials rather than an expired session, so it is not
                // passed to fail.
                _state.update { it.copy(busy = false, message = if (e.http == 401) "Wrong email or password." else e.message) }
            }
        }
    }

    // ---- push registration ----
    private fun registerPush() {
        // Push is skipped when no Firebase app has been set up.
        if (FirebaseApp.getApps(getApplication()).isEmpty()) return // not configured
        FirebaseMessaging.getInstance().token.addOnSuccessListener { t ->
            prefs.edit().putString("fcm", t).apply()
            viewModelScope.launch { runCatching { api.registerDevice(t) } }
        }
    }

    fun logout(unregister: Boolean = true) {
        val t = prefs.getString("fcm", null)
        if (unregister && t != null && api.token != null) {
            // finishLogout runs whether or not unregistering fails, and only after it, because the
            // call still needs api.token.
            viewModelScope.launch { runCatching { api.unregisterDevice(t) }; finishLogout() }
        } else finishLogout()
    }
    private fun finishLogout() {
        prefs.edit().clear().apply()
        api.token = null; socket?.cancel(); socket = null
        // Resets everything to defaults, including the board and the brand.
        _state.update { StaffState() }
    }

    // ---- board ----
    fun refresh() {
        viewModelScope.launch {
            // Any other error is swallowed and the last board stays on screen.
            try { _state.update { it.copy(board = api.board()) } }
            catch (e: Exception) {
                if (e is ApiException && e.http == 401) logout(unregister = false)
                else if (e is ApiException && e.code == "account_disabled") _state.update { it.copy(accessClosed = true) }
            }
        }
    }

    fun select(sessionId: String?) = _state.update { it.copy(selectedSession = sessionId) }

    // ---- actions ----
    private fun act(block: suspend () -> Unit) {
        viewModelScope.launch {
            // The board is refreshed on failure too, so it shows the server's state after a
            // rejected action.
            try { block(); refresh() } catch (e: Exception) { fail(e); refresh() }
        }
    }
    fun confirm(orderId: String) = act { api.confirmOrder(orderId) }
    fun decline(orderId: String, reason: String) = act { api.declineOrder(orderId, reason) }
    fun setStatus(orderId: String, status: String) = act { api.setOrderStatus(orderId, status) }
    fun handleCall(id: String) = act { api.handleCall(id) }
    fun confirmPayment(id: String, method: String) = act { api.confirmPayment(id, method) }
    fun rejectPayment(id: String) = act { api.rejectPayment(id) }

    /**
     * Stops the socket from firing refreshes after the ViewModel is gone.
     */
    override fun onCleared() { socket?.cancel() }
}
