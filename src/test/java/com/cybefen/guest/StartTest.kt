package com.cybefen.guest

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startsOnTheJoinScreen() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val texts = ScreenTexts.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Welcome", "Table code", "Join table", "Scan QR code", "Staff sign in")))
    }
}
