package com.cybefen.guest

import android.content.Intent
import androidx.compose.runtime.snapshots.Snapshot
import androidx.lifecycle.ViewModelProvider
import java.io.File
import java.net.URI
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.robolectric.shadows.ShadowLooper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import stubs.StubServer

/** Each test: a fresh stub server at api.base, then MainActivity as a user starts it. */
abstract class AppHarness {
    /** Compose's test environment drives the frames of every window the test opens. */
    @get:Rule val compose = createEmptyComposeRule()
    lateinit var server: StubServer
    private val started = mutableListOf<ActivityController<MainActivity>>()

    @Before fun startServer() {
        // Lifecycle's shared view model factory would keep the first test's Application (and with
        // it that test's saved sessions); each test starts with its own.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        // Snapshot writes (a tap, typed text) are announced by hand, as Compose's own watcher runs
        // on the first test's dispatcher only.
        ScreenTexts.idle = {
            Snapshot.sendApplyNotifications()
            compose.mainClock.advanceTimeBy(50)
            ShadowLooper.idleMainLooper()
        }
        server = StubServer(File("stubs/seed.json"))
        server.start(URI(BuildConfig.API_BASE).port)
    }

    @After fun stopAll() {
        started.forEach { it.close() }
        server.shutdown()
    }

    fun launch(intent: Intent? = null): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { started += it }

    /** Closes the app for good (not a configuration change), as a restart does. */
    fun close(c: ActivityController<MainActivity>) {
        c.close()
        started -= c
    }

    /** Lets the app run until [condition] holds, failing after 10 s. */
    fun eventually(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("condition not met in 10 s", System.currentTimeMillis() < end)
            ScreenTexts.idle()
            Thread.sleep(20)
        }
    }

    fun texts() = ScreenTexts.texts()
    fun waitFor(vararg t: String) = ScreenTexts.waitFor(*t)
    fun tap(label: String) = ScreenTexts.click(label)
    fun type(label: String, text: String) = ScreenTexts.type(label, text)

    /** Joins table 1 by its typed code and waits for the menu. */
    fun joinTable(code: String = "TBL1CODE"): ActivityController<MainActivity> = launch().also {
        type("Table code", code)
        tap("Join table")
        waitFor("Add Tomato Soup")
    }

    /** Puts dishes in the cart and sends the order from the cart dialog. */
    fun order(vararg dishes: String) {
        dishes.forEach { tap("Add $it") }
        tap("Cart")
        tap("Send order")
        waitFor("Your orders", "Sent to your waiter. You can cancel for 3 minutes.")
    }

    /** A guest at [code] through the app's own Api, with what it ordered. */
    fun guestAt(code: String, vararg dishIds: String): Api = Api(BuildConfig.API_BASE).also { g ->
        runBlocking {
            g.join(code)
            dishIds.forEach { g.sendOrder(mapOf(it to 1), null) }
        }
    }

    /** Signs staff in from the join screen of a started app. */
    fun staffSignIn(email: String = "waiter@example.com", password: String = "waiter123") {
        tap("Staff sign in")
        type("Email", email)
        type("Password", password)
        tap("Sign in")
    }

    /** The waiter, signed in through the app's own Api. */
    fun waiter(): Api = Api(BuildConfig.API_BASE).also { runBlocking { it.login("waiter@example.com", "waiter123") } }
}
