package com.cybefen.guest

/** Tax in cents on baseCents at taxRateBp basis points, rounded half up. */
fun taxOf(baseCents: Int, taxRateBp: Int): Int = ((baseCents.toLong() * taxRateBp + 5000) / 10000).toInt()

/**
 * 825 basis points gives "8.25%"; 800 gives "8%" once ".0" is dropped.
 */
fun percent(bp: Int): String = "${ (bp / 100.0).toString().removeSuffix(".0") }%"
