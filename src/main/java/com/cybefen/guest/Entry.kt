package com.cybefen.guest

// What the app holds once signed in: a guest account, a staff login or an admin token.
sealed class Entry {
    data class Guest(val account: AccountResp) : Entry()
    data class Staff(val login: LoginResp) : Entry()
    /**
     * The token may be null, so callers must handle an Admin entry without one.
     */
    data class Admin(val token: String?) : Entry()
}
