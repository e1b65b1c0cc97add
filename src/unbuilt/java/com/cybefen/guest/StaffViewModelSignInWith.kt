/*
 * Runs a sign-in call and routes its result; an ApiException clears the token and flags a disabled
 * account or shows its message, other exceptions a generic message.
 */
package com.cybefen.guest

import kotlinx.coroutines.flow.update

private suspend fun StaffViewModel.signInWith(call: suspend () -> Pair<LoginResp?, SocialReg?>) {
    try {
        val (resp, reg) = call()
        when {
            // reg is checked first, so it wins over a non-null resp.
            reg != null -> _state.update { it.copy(loading = false, socialReg = reg) }
            // With neither value, state and loading are left unchanged.
            resp == null -> {}
            resp.role == "waiter" -> holdWaiter(resp)
            else -> completeSignIn(resp)
        }
    } catch (e: ApiException) {
        api.setToken(null)
        if (e.code == "account_disabled") {
            _state.update { it.copy(loading = false, accountDisabled = true) }
        } else {
            _state.update { it.copy(loading = false, error = e.message) }
        }
    } catch (e: Exception) {
        _state.update { it.copy(loading = false, error = tr("Something went wrong")) }
    }
}
