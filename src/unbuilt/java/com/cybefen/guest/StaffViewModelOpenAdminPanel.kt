/*
 * Calls api.adminPanelUrl with t and hands the resulting string to open.
 */
package com.cybefen.guest

internal suspend fun StaffViewModel.openAdminPanel(t: String, open: (String) -> Unit) {
    open(api.adminPanelUrl(t))
}
