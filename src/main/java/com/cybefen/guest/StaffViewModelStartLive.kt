/*
 * startLive performs a single refresh and starts no other work.
 */
package com.cybefen.guest

internal suspend fun StaffViewModel.startLive() {
    refresh()
}
