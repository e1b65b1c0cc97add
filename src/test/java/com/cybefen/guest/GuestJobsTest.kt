package com.cybefen.guest

import android.content.Intent
import android.net.Uri
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import stubs.QrScannerStandIn
import stubs.writeQrPng

@RunWith(RobolectricTestRunner::class)
class GuestJobsTest : AppHarness() {
    @Test
    fun joinsByTypedCode() {
        joinTable()
        waitFor("Table 1", "Starters", "Desserts")
    }

    @Test
    @Config(shadows = [QrScannerStandIn::class])
    fun joinsByScannedQrCode() {
        launch()
        QrScannerStandIn.nextImage = writeQrPng("https://example.com/t/TBL2CODE", File.createTempFile("table", ".png"))
        tap("Scan QR code")
        waitFor("Table 2", "Add Tomato Soup")
    }

    @Test
    fun joinsByTableLink() {
        // The link's last path segment is the code; its query is dropped.
        val app = launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/t/TBL3CODE?src=qr")))
        waitFor("Table 3", "Add Tomato Soup")
        // A rotation does not follow the link again.
        tap("Orders")
        app.recreate()
        waitFor("Your orders")
    }

    @Test
    fun refusesShortAndUnknownCodes() {
        launch()
        type("Table code", "ABC")
        tap("Join table")
        waitFor("That code does not look right.")
        type("Table code", "NOPE12345")
        tap("Join table")
        waitFor("This QR code is not valid.")
        assertTrue(texts().contains("Welcome"))
    }

    @Test
    fun categoriesSwitchTheDishesAndAStoppedDishCannotBeAdded() {
        joinTable()
        tap("Desserts")
        waitFor("Cheesecake")
        assertFalse(texts().contains("Tomato Soup"))
        tap("Mains")
        waitFor("Ribeye Steak", "Not available now")
        assertFalse(texts().contains("Add Ribeye Steak"))
    }

    @Test
    fun cartAddsRemovesDropsAndClearsWithTotalAndTax() {
        joinTable()
        tap("Add Tomato Soup"); tap("Add Tomato Soup"); tap("Add Garlic Bread")
        waitFor("Cart · 3 · $17.50")
        tap("Cart")
        // 1750 at 8.25 % is 144.375, half up 144.
        waitFor("2 × Tomato Soup  $13.00", "1 × Garlic Bread  $4.50", "Tax 8.25%: $1.44", "Total $18.94")
        tap("− Tomato Soup")
        waitFor("1 × Tomato Soup  $6.50")
        // A count that reaches zero leaves the cart rather than staying as 0.
        tap("− Garlic Bread")
        waitFor("Total $7.04")
        assertFalse(texts().any { "Garlic Bread  " in it })
        tap("+ Tomato Soup")
        tap("Drop Tomato Soup")
        waitFor("Total $0.00")
        tap("Close")
        tap("Add Cheesecake")
        tap("Cart")
        tap("Clear cart")
        ScreenTexts.settle()
        assertFalse(texts().any { it.startsWith("Cart ·") })
    }

    @Test
    fun sendsTheOrderAndARetryAfterALostResponseMakesNoSecondOrder() {
        joinTable()
        // OkHttp itself retries a dropped connection, so those attempts are lost too.
        server.dropNextResponse(5)
        tap("Add Tomato Soup")
        tap("Cart")
        tap("Send order")
        waitFor("No connection. Check the internet and try again.")
        tap("Send order")
        waitFor("Sent to your waiter. You can cancel for 3 minutes.", "Your orders", "Sent to the waiter")
        assertEquals(1, runBlocking { waiter().board() }.orders.size)
        // A cart changed after a failed send is a new order.
        tap("Menu"); tap("Add Garlic Bread"); tap("Cart")
        ScreenTexts.settle()
        server.dropNextResponse(5)
        tap("Send order")
        waitFor("No connection. Check the internet and try again.")
        tap("+ Garlic Bread"); tap("Send order")
        waitFor("Sent to your waiter. You can cancel for 3 minutes.")
        assertTrue(runBlocking { waiter().board() }.orders.any { o -> o.items.any { it.name == "Garlic Bread" && it.qty == 2 } })
    }

    @Test
    fun ordersShowStaffStatusesCancelAndEditAndResend() {
        joinTable()
        order("Tomato Soup")
        val staff = waiter()
        val first = runBlocking { staff.board() }.orders.single()
        runBlocking { staff.confirmOrder(first.id); staff.setOrderStatus(first.id, "cooking") }
        tap("Orders")
        waitFor("Cooking")
        tap("Menu")
        order("Garlic Bread")
        tap("Cancel order")
        waitFor("Cancelled")
        tap("Edit & resend")
        waitFor("Your order", "1 × Garlic Bread  $4.50")
    }

    @Test
    fun callsTheWaiter() {
        joinTable()
        tap("Call waiter")
        waitFor("The waiter is on the way.")
        assertEquals(1, runBlocking { waiter().board() }.calls.size)
    }

    @Test
    fun paysInFullSplitAndByItemsWithTipByCardAndCash() {
        joinTable()
        order("Tomato Soup", "Garlic Bread")
        val staff = waiter()
        tap("Bill")
        // 1100 + 91 tax.
        waitFor("Total $11.91", "Left to pay $11.91")
        tap("Tip 10%")
        tap("Request payment")
        waitFor("Request sent: $13.01 with tip.")
        var p = runBlocking { staff.board() }.payments.single()
        assertEquals(listOf(1191, 110, "card"), listOf(p.amountCents, p.tipCents, p.method))
        runBlocking { staff.rejectPayment(p.id) }

        tap("Split equally")
        type("People", "2")
        tap("Cash")
        waitFor("You pay $5.96 + tip $0.55")
        tap("Request payment")
        waitFor("Request sent: $6.51 with tip.")
        p = runBlocking { staff.board() }.payments.single()
        assertEquals(listOf(596, "cash"), listOf(p.amountCents, p.method))
        runBlocking { staff.rejectPayment(p.id) }

        tap("My items")
        tap("1 × Garlic Bread")
        tap("No tip")
        // 450 + 37 tax.
        waitFor("You pay $4.87 + tip $0.00")
        tap("Request payment")
        waitFor("Request sent: $4.87 with tip.")
    }

    @Test
    fun reviewsOnceTheBillIsPaidAndOnlyOnce() {
        val first = joinTable()
        order("Tomato Soup")
        tap("Bill")
        tap("Request payment")
        waitFor("Request sent:")
        val staff = waiter()
        runBlocking { staff.confirmPayment(staff.board().payments.single().id, "card") }
        tap("Bill")
        tap("Leave a review")
        tap("4★")
        type("Your review", "Lovely soup")
        tap("Like Tomato Soup")
        tap("Send review")
        waitFor("Thank you for your review!")

        close(first)
        launch()
        waitFor("Add Tomato Soup")
        tap("Bill")
        tap("Leave a review")
        tap("Send review")
        waitFor("This table has already left a review.")
    }

    @Test
    fun leavingRestartingAndARevokedTokenEachEndOnJoinWhileASeatRestores() {
        var app = joinTable()
        close(app)
        app = launch()
        waitFor("Add Tomato Soup", "Table 1")
        tap("Leave")
        waitFor("Welcome")
        close(app)
        app = launch()
        waitFor("Welcome")

        tap("Staff sign in")
        waitFor("Password")
        tap("Back")
        waitFor("Welcome")
        type("Table code", "TBL2CODE"); tap("Join table")
        waitFor("Table 2")
        server.revokeGuestTokens()
        tap("Orders")
        waitFor("Welcome")
    }

    @Test
    fun aStaffActionRefreshesTheGuestOrdersLive() {
        joinTable()
        order("Tomato Soup")
        waitFor("Sent to the waiter")
        val staff = waiter()
        runBlocking { staff.confirmOrder(staff.board().orders.single().id) }
        waitFor("Confirmed")
    }
}
