/*
 * Registers the notification channel when the app process starts, before any activity or service
 * runs.
 */
package com.cybefen.guest

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager

// Creates the high-importance notification channel for orders, guest calls
// and payment requests.
class CybeFen : Application() {
    override fun onCreate() {
        super.onCreate()
        // Notifications posted under channel id orders land here; on an existing id, Android keeps
        // the user's own settings.
        val ch = NotificationChannel(
            "orders",
            "Orders and calls",
            NotificationManager.IMPORTANCE_HIGH,
        ).apply {
            description = "New orders, guest calls and payment requests"
            enableVibration(true)
        }
        // Registration is skipped if getSystemService returns null.
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(ch)
    }
}
