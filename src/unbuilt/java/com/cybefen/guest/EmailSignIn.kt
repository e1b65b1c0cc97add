package com.cybefen.guest

import kotlinx.coroutines.flow.update

/**
 * An "@" means an email identity signed in through the entry endpoint;
 * anything else goes through the admin login with a lowercased id.
 */
suspend fun AppViewModel.emailSignIn(id: String, password: String) {
    try {
        if (id.contains('@')) entered(api.entryEmail(id, password))
        else {
            val admin = api.adminLogin(id.lowercase(), password)
            // Admin login succeeded, so clear any earlier entry error and the signed-out flag.
            _state.update {
                it.copy(
                    admin = admin,
                    entryErr = null, signedOut = false)
            }
        }
    } catch (e: ApiException) {
        // A 401 shows a fixed credentials message; other API errors show their own message.
        signInFail(if (e.http == 401) tr("Wrong email or password.") else e.message)
    } catch (_: Exception) {
        signInFail(tr("Something went wrong"))
    }
}
