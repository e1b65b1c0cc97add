/*
 * Drives the staff side of the app end to end under Robolectric. A guest set up through the
 * harness orders or calls at a table, the staff user signs in through the UI, and the test taps
 * the board and table screens by their visible text. Server state is changed behind the UI, such
 * as a disabled account or a cancelled order, to check how the board reacts on its next refresh.
 * Some results are read back through view model state or the harness's server and waiter clients
 * rather than from the screen.
 */
package com.cybefen.guest

import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric

@RunWith(RobolectricTestRunner::class)
class StaffJobsTest : AppHarness() {
    @Test
    fun signsInAndTheBoardMarksBillsNewOrdersAndCalls() {
        // The dish ids after the table code become the guest's order. The call is made before the
        // app starts, so the board shows both on its first load.
        val guest = guestAt("TBL1CODE", "d1")
        runBlocking { guest.callWaiter() }
        launch()
        staffSignIn()
        // 650 + 54 tax.
        waitFor("Tables", "Table 1", "1 new · calling", "$7.04", "Table 2", "Free")
    }

    @Test
    fun refusesAWrongPasswordAGuestAccountAndADisabledOne() {
        val app = launch()
        // Each refusal keeps the sign-in form, so the next account is typed into the same fields.
        staffSignIn(password = "nope")
        waitFor("Wrong email or password.")
        type("Email", "guest@example.com"); type("Password", "guest123"); tap("Sign in")
        waitFor("This account is not for staff.")
        type("Email", "former@example.com"); type("Password", "former123"); tap("Sign in")
        waitFor("This account has been disabled. Ask the owner.")
        // The refused guest token was not kept: a restart is still signed out.
        close(app)
        launch()
        waitFor("Welcome")
    }

    @Test
    fun anAccountDisabledWhileSignedInClosesAccess() {
        val app = launch()
        staffSignIn()
        waitFor("Tables")
        val staff = ViewModelProvider(app.get())[StaffViewModel::class.java]
        // The brand colour arriving shows the staff state has loaded before the account is
        // disabled on the server.
        eventually { staff.state.value.brand.primary == "#7A1F3D" }
        server.disableStaff("waiter@example.com")
        tap("Refresh")
        eventually { staff.state.value.accessClosed }
        tap("Sign out")
        waitFor("Email")
        // Signing out resets accessClosed in the same view model instance.
        assertFalse(staff.state.value.accessClosed)
    }

    @Test
    fun tableDetailIsBesideTheListWhenWideAndInsteadOfItWhenNarrow() {
        guestAt("TBL1CODE", "d1")
        launch()
        staffSignIn()
        tap("Table 1")
        waitFor("Back", "New order", "1 × Tomato Soup")
        // In the default narrow layout the table detail replaces the list, so the list heading is
        // gone.
        assertFalse(texts().contains("Tables"))
        tap("Back")
        waitFor("Tables")

        // The wider configuration is applied by launching again. The list then stays beside a
        // placeholder detail until a table is picked.
        RuntimeEnvironment.setQualifiers("w800dp-h600dp")
        launch()
        waitFor("Tables", "Select a table")
        tap("Table 1")
        waitFor("Tables", "New order", "1 × Tomato Soup")
    }

    @Test
    fun confirmsCooksServesAndDeclinesWithAPresetOrATypedReason() {
        guestAt("TBL1CODE", "d1", "d2", "d6")
        launch()
        staffSignIn()
        tap("Table 1")
        waitFor("1 × Tomato Soup", "1 × Garlic Bread", "1 × Cheesecake")
        // Each tap moves the order one step, and the button then shows the next step's label.
        tap("Confirm"); waitFor("Cooking")
        tap("Cooking"); waitFor("Served")
        tap("Served"); waitFor("Served")
        tap("Decline")
        tap("The kitchen is closing soon")
        waitFor("Reason sent: The kitchen is closing soon")
        tap("Decline")
        type("Another reason", "N ")
        // A reason of one letter and a space keeps Send disabled.
        assertFalse(ScreenTexts.enabled("Send"))
        type("Another reason", "No cheesecake left")
        tap("Send")
        waitFor("Reason sent: No cheesecake left")
        val statuses = runBlocking { waiter().board() }.orders.map { it.status }.sorted()
        // The three dishes became three orders: one was served, and the two declines hit the other
        // two.
        assertEquals(listOf("declined", "declined", "served"), statuses)
    }

    @Test
    fun handlesACallAndConfirmsOrRejectsPayments() {
        val guest = guestAt("TBL1CODE", "d1", "d2")
        runBlocking { guest.callWaiter(); guest.pay("equal", 0, "card", 3, null) }
        launch()
        staffSignIn()
        tap("Table 1")
        // $3.97 is an equal third of the table's bill, paid by card with no tip.
        waitFor("The guest is calling", "Payment requested: $3.97 + tip $0.00 (card)")
        tap("Handle")
        tap("Reject")
        ScreenTexts.settle()
        // Handling the call and rejecting the payment both remove their banners.
        assertFalse(texts().any { it.startsWith("The guest is calling") || it.startsWith("Payment requested") })
        runBlocking { guest.pay("equal", 0, "cash", 3, null) }
        waitFor("(cash)")
        tap("Cash paid")
        ScreenTexts.settle()
        runBlocking { guest.pay("full", 10, "card", null, null) }
        waitFor("(card)")
        tap("Card paid")
        // Paying the rest by card leaves the table free, and the guest's bill reports it as paid.
        waitFor("Free")
        assertTrue(runBlocking { guest.bill() }.isPaid)
    }

    @Test
    fun theBoardRefreshesLiveAndARestartReturnsToIt() {
        val app = launch()
        staffSignIn()
        waitFor("Tables")
        guestAt("TBL2CODE", "d3")
        // The new order appears without a tap, so the board updates on its own.
        waitFor("1 new")
        close(app)
        launch()
        // The staff sign-in survives a restart, which opens straight on the board.
        waitFor("Tables", "1 new")
    }

    @Test
    fun aNewPushTokenRegistersWhileSignedInAndSigningOutUnregistersIt() {
        launch()
        staffSignIn()
        waitFor("Tables")
        Robolectric.setupService(PushService::class.java).onNewToken("device-1")
        ScreenTexts.settle()
        // The token reaches the server for the signed-in account, and signing out removes it
        // again.
        assertEquals(setOf("device-1"), server.devices("waiter@example.com"))
        tap("Sign out")
        waitFor("Email")
        assertEquals(emptySet<String>(), server.devices("waiter@example.com"))
    }

    @Test
    fun aFailedActionStillRefreshesTheBoard() {
        val guest = guestAt("TBL1CODE", "d1")
        launch()
        staffSignIn()
        tap("Table 1")
        waitFor("New order")
        val order = runBlocking { guest.orders() }.single()
        // Cancelling behind the board makes the later Confirm fail. The error shows, and the order
        // list empties anyway.
        runBlocking { guest.cancelOrder(order.id) }
        tap("Confirm")
        waitFor("The order is already cancelled.", "No orders yet.")
    }
}
