package com.cybefen.guest

internal suspend fun StaffViewModel.registerPush(token: String?) {
    // A null token throws inside runCatching, so registration is silently skipped.
    runCatching { api.registerDevice(token!!) }
}
