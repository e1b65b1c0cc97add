package com.cybefen.guest

import java.util.Locale

/**
 * UI language switch: Russian when [ru] is set, English otherwise.
 * Initially detected from the device locale.
 */
object Lang {
    /**
     * Volatile so writes show on all threads; locale is read once at first use.
     */
    @Volatile
    var ru: Boolean = Locale.getDefault().language.equals("ru", ignoreCase = true)

    /** ISO country code for the current language, or null when not Russian. */
    val country: String? get() = if (ru) "RU" else null
}
