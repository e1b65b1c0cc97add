package com.cybefen.guest

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning

class MainActivity : ComponentActivity() {
    private val vm: AppViewModel by viewModels()
    private val staffVm: StaffViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Staff mode survives configuration changes; it starts from the staff login state.
            val staffMode = rememberSaveable { mutableStateOf(staffVm.state.value.loggedIn) }
            val staffState = staffVm.state.collectAsState()
            val staffReturns = staffVm.oauthReturns.collectAsState()
            // Keyed on the return counter, so every staff OAuth return re-runs this and switches
            // to staff mode once; the count already handled survives recreation.
            val handledReturns = rememberSaveable { mutableIntStateOf(0) }
            LaunchedEffect(staffReturns.value) {
                if (staffReturns.value > handledReturns.intValue) staffMode.value = true
                handledReturns.intValue = staffReturns.value
            }
            val state = vm.state.collectAsState()
            val staffEntry = vm.staffEntry.collectAsState()

            LaunchedEffect(staffEntry.value) {
                // A null entry means no pending staff entry, so nothing changes.
                val entry = staffEntry.value ?: return@LaunchedEffect
                // The entry is handed to the staff view model before the staff screens are shown.
                staffVm.enter(entry)
                vm.staffEntered()
                staffMode.value = true
            }

            // The theme seed comes from whichever mode is showing.
            val brandSeedForTheme = if (staffMode.value) {
                staffState.value.brand
            } else {
                state.value.brand
            }
            // The restaurant theme applies to a signed-in staff session, or to guest screens
            // other than join, favorites and promo; everything else uses the app's own theme.
            val useRestaurantTheme = if (staffMode.value) {
                staffState.value.loggedIn && !staffState.value.accessClosed
            } else {
                val guest = state.value
                guest.screen != Screen.JOIN && guest.screen != Screen.FAVORITES && guest.screen != Screen.PROMO
            }
            val content: @Composable () -> Unit = {
                AppContent(vm, staffVm, staffMode, onScan = ::scan)
            }
            if (useRestaurantTheme) {
                DineTheme(brandSeedForTheme, content)
            } else {
                DineBrandTheme(content)
            }
        }
        // Cold starts go through the same link and push handling as onNewIntent; a recreated
        // activity (rotation) has handled its intent already.
        if (savedInstanceState == null) {
            handleLink(intent)
            handlePush(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleLink(intent)
        handlePush(intent)
    }

    /** Opens the screen a tapped push notification points to, based on its "type" extra. */
    private fun handlePush(intent: Intent?) {
        if (intent == null) return
        when (intent.getStringExtra("type")) {
            "review_reminder" -> {
                val restaurantId = intent.getStringExtra("restaurant_id")
                val sessionId = intent.getStringExtra("session_id")
                // Clear the extras so the same intent isn't handled twice.
                intent.removeExtra("type")
                intent.removeExtra("restaurant_id")
                intent.removeExtra("session_id")
                // The extras are already cleared here, so a push with missing ids is dropped for
                // good.
                if (restaurantId.isNullOrBlank() || sessionId.isNullOrBlank()) return
                vm.openReviewReminder(restaurantId, sessionId)
            }
            "assignment" -> {
                val sessionId = intent.getStringExtra("session_id")
                intent.removeExtra("type")
                intent.removeExtra("session_id")
                if (sessionId.isNullOrBlank()) return
                vm.openAssignmentPush(sessionId)
            }
            "promo" -> {
                val campaignId = intent.getStringExtra("campaign_id")
                val autoClaimCode = intent.getStringExtra("code")
                intent.removeExtra("type")
                intent.removeExtra("campaign_id")
                // restaurant_id is never read for promos but is still cleared.
                intent.removeExtra("restaurant_id")
                intent.removeExtra("code")
                if (campaignId.isNullOrBlank()) return
                vm.openPromo(campaignId, autoClaimCode)
            }
        }
    }

    /** Handles `/t/…` table links and `/menu/…` restaurant links;
     * a dinetapp://oauth link completes the matching pending OAuth handshake instead. */
    private fun handleLink(intent: Intent?) {
        val uri = intent?.data ?: return
        if (uri.scheme == "dinetapp" && uri.host == "oauth") {
            // A pending guest OAuth takes the result; otherwise it belongs to the staff flow.
            if (vm.takeGuestOAuthPending()) {
                vm.finishGuestOAuth(
                    uri.getQueryParameter("oauth"),
                    uri.getQueryParameter("oauth_error"),
                )
            } else {
                staffVm.finishOAuth(
                    uri.getQueryParameter("oauth"),
                    uri.getQueryParameter("oauth_error"),
                )
            }
            // The stored intent is replaced so later reads of intent no longer carry this OAuth
            // link.
            setIntent(Intent())
            return
        }
        val path = uri.path ?: return
        when {
            // The full URI, not just the path, goes to join.
            path.startsWith("/t/") -> vm.join(uri.toString())
            // For example, "/menu/abc/extra" and "/menu/abc" both open "abc", and "/menu/" passes
            // an empty id.
            path.startsWith("/menu/") -> vm.openRestaurant(path.removePrefix("/menu/").substringBefore('/'))
        }
    }

    private fun scan() {
        val options = GmsBarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
            .build()
        GmsBarcodeScanning.getClient(this, options).startScan()
            .addOnSuccessListener { barcode -> barcode.rawValue?.let { vm.join(it) } }
            .addOnFailureListener { } // failures and cancellation are ignored
    }
}
