package com.cybefen.guest

/** Refresh all live content. */
private suspend fun AppViewModel.refreshLive() {
    // A thin alias whose behavior is whatever refreshAll does.
    refreshAll()
}
