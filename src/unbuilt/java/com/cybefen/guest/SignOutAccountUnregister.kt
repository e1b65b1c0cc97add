package com.cybefen.guest

/** Best-effort backend unregister of [tok] for [acct], used during sign-out. */
private suspend fun AppViewModel.unregisterAccountPush(tok: String, acct: String) {
    // Failures are swallowed so a network error never blocks sign-out.
    runCatching { api.unregisterPushToken(tok, acct) }
}
