/*
 * Registers the push token alone, ignoring any failure it throws.
 */
package com.cybefen.guest

suspend fun AppViewModel.registerGuestPush(tok: String) {
    runCatching { api.registerPushToken(tok) }
}
