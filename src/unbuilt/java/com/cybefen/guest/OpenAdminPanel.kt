package com.cybefen.guest

/**
 * Fetches the admin panel URL for [t] and hands it to [open].
 */
suspend fun AppViewModel.openAdminPanel(t: String, open: (String) -> Unit) {
    // Exceptions from the URL request propagate, so open runs only with a fetched URL.
    val url = api.adminPanelUrl(t)
    open(url)
}
