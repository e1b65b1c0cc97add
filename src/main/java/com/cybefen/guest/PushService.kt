/*
 * Stores each new push messaging token and, when a staff token is saved, registers the device with
 * the API in the background.
 */
package com.cybefen.guest

import android.content.Context
import com.google.firebase.messaging.FirebaseMessagingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PushService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        val prefs = getSharedPreferences("cybefen_staff", Context.MODE_PRIVATE)
        prefs.edit().putString("fcm", token).apply()
        // Without a saved staff token, only the local copy of the push token is kept.
        val staffTok = prefs.getString("token", null) ?: return
        CoroutineScope(Dispatchers.IO).launch {
            // Any error is caught and dropped, and nothing here retries it.
            try {
                val api = Api(BuildConfig.API_BASE).also { it.token = staffTok }
                api.registerDevice(token)
            } catch (_: Throwable) {}
        }
    }
}
