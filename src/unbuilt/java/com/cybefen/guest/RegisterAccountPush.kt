/*
 * Tries tok with sid if present; on null or failure, registers without sid.
 */
package com.cybefen.guest

suspend fun AppViewModel.registerAccountPush(sid: String?, tok: String, acct: String) {
    if (sid != null && runCatching { api.registerPushToken(tok, sid, acct) }.isSuccess) return
    runCatching { api.registerPushToken(tok, null, acct) }
}
