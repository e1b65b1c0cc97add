package com.cybefen.guest

/** App-wide currency code, USD by default. */
object Money {
    @Volatile var code: String = "USD"

    /** Null or blank codes are ignored. */
    fun set(c: String?) {
        // Stored uppercased, so "eur" and "EUR" give the same code.
        if (!c.isNullOrBlank()) code = c.uppercase()
    }
}
