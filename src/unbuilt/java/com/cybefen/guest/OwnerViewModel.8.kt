package com.cybefen.guest

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class OwnerViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Trailing slashes are removed so the base ends without one, e.g. "host/api//" becomes
     * "host/api".
     */
    val api = Api(BuildConfig.BACKEND_URL.trimEnd('/'), TokenStore(application))
    private val _state = MutableStateFlow(OwnerState())
    val state: StateFlow<OwnerState> = _state

    fun saveRestaurant(
        name: String,
        address: String,
        phone: String,
        description: String,
        timezone: String,
        country: String,
        currency: String,
        taxPercent: Double,
        taxIncluded: Boolean,
        logoUrl: String?,
        coverUrl: String?,
        cuisine: String,
        shortDescription: String,
    ) = run {
        val body = buildJsonObject {
            put("name", name)
            put("address", address)
            put("phone", phone)
            put("description", description)
            // A blank cuisine is sent as an explicit null.
            if (cuisine.isBlank()) put("cuisine", JsonNull) else put("cuisine", cuisine)
            put("short_description", shortDescription)
            put("timezone", timezone)
            put("country", country)
            put("currency", currency)
            // A missing cover is sent as null, which clears it.
            if (coverUrl == null) put("cover_url", JsonNull) else put("cover_url", coverUrl)
            // The tax percent only goes along with added tax.
            if (taxIncluded) {
                put("tax_mode", "included")
            } else {
                put("tax_mode", "added")
                put("tax_percent", taxPercent)
            }
            // The logo is only sent when the caller has one, so a null leaves it as it is.
            if (logoUrl != null) put("logo_url", logoUrl)
        }
        api.patchRestaurant(body)
        // Reload the restaurant and store it with the message; retried when
        // the state changed in the meantime.
        val s = _state
        while (true) {
            val prev = s.value
            // The fetch sits inside the loop, so every failed compareAndSet sends a new request
            // before trying again.
            val next = prev.copy(
                message = tr("Saved"),
                restaurant = api.ownerRestaurant(),
            )
            // MutableStateFlow compares by equals, so this succeeds whenever the current value
            // still equals prev.
            if (s.compareAndSet(prev, next)) break
        }
    }

    // Save the Look in one request. Blank colors ship as null for "use the
    // default"; the others are trimmed and uppercased.
    fun saveBrand(website: String, primary: String, accent: String, bg: String, text: String, logoUrl: String?) = run {
        val body = buildJsonObject {
            fun colorOrClear(key: String, raw: String) {
                // Whitespace-only input counts as blank; otherwise " #ff00aa " is sent as
                // "#FF00AA".
                if (raw.isBlank()) put(key, JsonNull) else put(key, raw.trim().uppercase())
            }
            if (website.isBlank()) put("website_url", JsonNull) else put("website_url", website.trim())
            colorOrClear("brand_primary", primary)
            colorOrClear("brand_accent", accent)
            colorOrClear("brand_bg", bg)
            colorOrClear("brand_text", text)
            // Unlike saveRestaurant, a null logo here is sent as null rather than left out.
            if (logoUrl == null) put("logo_url", JsonNull) else put("logo_url", logoUrl)
        }
        api.patchRestaurant(body)
        // Reload the restaurant and store it with the message; retried when
        // the state changed in the meantime.
        val s = _state
        while (true) {
            val prev = s.value
            val next = prev.copy(
                message = tr("Look saved"),
                restaurant = api.ownerRestaurant(),
            )
            if (s.compareAndSet(prev, next)) break
        }
    }

    // Read the pasted site for brand details and hand the result to [done];
    // a note is shown when nothing was found.
    fun detectBrand(url: String, done: (DetectedBrand) -> Unit) = run {
        val detected = api.detectBrand(url.trim())
        if (!detected.foundAnything) {
            val s = _state
            while (true) {
                val prev = s.value
                val next = prev.copy(
                    message = tr("Nothing to take from that page. Enter the colors by hand."),
                )
                if (s.compareAndSet(prev, next)) break
            }
        }
        // Runs whether or not anything was found, after any note has been stored.
        done(detected)
    }

    fun addTables(count: Int) = run {
        api.addTables(count)
        // Reload the tables into the state; retried when the state changed
        // in the meantime.
        val s = _state
        while (true) {
            val prev = s.value
            // Only the tables change; no message is set for this action.
            val next = prev.copy(
                tables = api.ownerTables(),
            )
            if (s.compareAndSet(prev, next)) break
        }
    }

}
