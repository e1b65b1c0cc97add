package com.cybefen.guest

internal suspend fun StaffViewModel.registerPush(t: String?) {
    // A null t throws inside runCatching, so registration is silently skipped.
    runCatching { api.registerDevice(t!!) }
}
