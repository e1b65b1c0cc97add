/*
 * Checks how the app reacts to what starts or re-enters its activity: deep links,
 * push-notification extras and the OAuth return link. Pushes are modelled as intents to
 * MainActivity that carry string extras, and links as ACTION_VIEW intents. newIntent replays one
 * into the running activity. Each test then asserts on visible text and, where needed, on server
 * counters, stored preferences or view model state.
 */
package com.cybefen.guest

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartJobsTest : AppHarness() {
    /**
     * Mirrors a notification tap: an explicit intent to MainActivity with each pair added as a
     * string extra.
     */
    private fun push(vararg extras: Pair<String, String>) = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        .apply { extras.forEach { (k, v) -> putExtra(k, v) } }

    private fun view(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri))

    @Test
    fun aMenuLinkOpensThatRestaurantsMenuWithoutATable() {
        // The path segment after the restaurant id is ignored, and with no table joined no Add
        // buttons appear.
        launch(view("https://example.com/menu/r1/extra"))
        waitFor("Harbor Lane Bistro", "Join a table to order.", "Tomato Soup", "Not available now")
        assertFalse(texts().any { it.startsWith("Add ") })
        tap("Back")
        waitFor("Welcome")
    }

    @Test
    fun aReviewReminderOpensThePastVisitAndPostsItsReview() {
        // Three sessions cover the outcomes. A recent one accepts the review and grants bonus
        // points, an old one is past its review window, and an already reviewed one refuses a
        // second review.
        val app = launch(push("type" to "review_reminder", "restaurant_id" to "r1", "session_id" to "past-recent"))
        waitFor("Review Harbor Lane Bistro", "Your waiter: Sam Rivera")
        // The extras are cleared, so the same intent is handled once.
        assertNull(app.get().intent.getStringExtra("type"))
        tap("5★")
        tap("Send review")
        waitFor("Thank you for your review!", "You earned 50 bonus points.")
        // newIntent delivers the next push to the same activity instance.
        app.newIntent(push("type" to "review_reminder", "restaurant_id" to "r1", "session_id" to "past-old"))
        waitFor("Send review")
        tap("Send review")
        waitFor("The time to review this visit is over.")
        app.newIntent(push("type" to "review_reminder", "restaurant_id" to "r1", "session_id" to "past-reviewed"))
        tap("Send review")
        waitFor("This table has already left a review.")
    }

    @Test
    fun anAssignmentPushOpensTheBillOfThisSessionOnly() {
        val app = joinTable()
        // The joined session id is read from the app's preferences so that the matching push can
        // be built.
        val session = app.get().getSharedPreferences("cybefen", 0).getString("session", null)!!
        app.newIntent(push("type" to "assignment", "session_id" to "another"))
        ScreenTexts.settle()
        // A push for a different session is ignored, leaving the menu in place.
        assertTrue(texts().contains("Add Tomato Soup"))
        app.newIntent(push("type" to "assignment", "session_id" to session))
        waitFor("Left to pay")
    }

    @Test
    fun aPromoPushOpensThePromoRecordsTheOpenAndLeadsToTheMenu() {
        launch(push("type" to "promo", "campaign_id" to "cmp1", "code" to "SWEET"))
        waitFor("Two-for-one desserts", "See the menu")
        ScreenTexts.settle()
        // Opening the promo is counted once on the server.
        assertEquals(1, runBlocking { Api(BuildConfig.API_BASE).campaign("cmp1") }.stats.opens)
        tap("See the menu")
        waitFor("Harbor Lane Bistro", "Cheesecake")
    }

    @Test
    fun aPushWithAMissingIdIsDropped() {
        // Without campaign_id the promo push is dropped and its extras are still cleared. A review
        // reminder without session_id is dropped too.
        val app = launch(push("type" to "promo", "code" to "SWEET"))
        ScreenTexts.settle()
        assertTrue(texts().contains("Welcome"))
        assertNull(app.get().intent.getStringExtra("code"))
        app.newIntent(push("type" to "review_reminder", "restaurant_id" to "r1"))
        ScreenTexts.settle()
        assertTrue(texts().contains("Welcome"))
    }

    @Test
    fun anOAuthReturnSignsStaffInAndAnErrorOrAUsedTicketIsShown() {
        val start = Request.Builder().url("${BuildConfig.API_BASE}/v1/auth/oauth/google/start?email=waiter@example.com").build()
        // The start endpoint is called without following redirects, so its Location, the app's
        // return link, can be launched directly.
        val location = OkHttpClient.Builder().followRedirects(false).build().newCall(start).execute().use { it.header("Location")!! }
        val app = launch(view(location))
        waitFor("Tables", "Table 1")
        tap("Sign out")
        waitFor("Email")
        // Back in guest mode, a rotation keeps it.
        tap("Back")
        app.recreate()
        waitFor("Welcome")
        // Reusing the same return link fails, since its ticket was used by the first sign-in.
        app.newIntent(view(location))
        waitFor("This sign-in has expired. Start again.")
        app.newIntent(view("dinetapp://oauth?oauth_error=access_denied"))
        // A provider error in the link is shown as its raw code.
        waitFor("access_denied")
    }

    @Test
    fun theRestaurantsColoursThemeTheGuestMenuAndASignedInStaffSession() {
        val app = joinTable()
        val guest = ViewModelProvider(app.get())[AppViewModel::class.java]
        // Joining applies the restaurant's primary colour to the guest state while the menu stays
        // the current screen.
        eventually { guest.state.value.brand.primary == "#7A1F3D" }
        assertEquals(Screen.MENU, guest.state.value.screen)
        tap("Leave")
        waitFor("Welcome")
        staffSignIn()
        waitFor("Tables")
        val staff = ViewModelProvider(app.get())[StaffViewModel::class.java]
        eventually { staff.state.value.brand.primary == "#7A1F3D" }
    }
}
