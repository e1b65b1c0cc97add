/*
 * Launches the app fresh and checks that the join screen shows its title, code field and entry
 * buttons.
 */
package com.cybefen.guest

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest : AppHarness() {
    @Test
    fun startsOnTheJoinScreen() {
        launch()
        waitFor("Welcome", "Table code", "Join table", "Scan QR code", "Staff sign in")
    }
}
