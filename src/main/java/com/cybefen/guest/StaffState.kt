package com.cybefen.guest

/**
 * Every field has a default, so StaffState() starts logged out, idle, and with no session
 * selected.
 */
data class StaffState(
    val loggedIn: Boolean = false,
    val busy: Boolean = false,
    val message: String? = null,
    val board: Board = Board(),
    val selectedSession: String? = null,
    val brand: BrandStyle = BrandStyle(),
    /** The account was disabled while signed in. */
    val accessClosed: Boolean = false,
)
