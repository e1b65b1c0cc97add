/*
 * Runs an action, reports any exception through fail, then refreshes.
 */
package com.cybefen.guest

internal suspend fun StaffViewModel.act(block: suspend () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        fail(e)
        refresh()
        return
    }
    try {
        refresh()
    } catch (e: Exception) {
        fail(e)
        // This second refresh is not guarded, so its exception escapes.
        refresh()
    }
}
