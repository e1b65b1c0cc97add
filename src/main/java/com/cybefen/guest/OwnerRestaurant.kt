/*
 * Holds a restaurant's profile, branding, tax, loyalty and shift settings as one value that
 * kotlinx.serialization encodes to and decodes from keyed data.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each key as optional when decoding
 * and fills in any missing one, and OwnerRestaurant() alone builds a complete instance. SerialName
 * maps the snake_case keys, while the other properties use their own names as keys. The optional
 * text fields default to null rather than an empty string. taxMode is a plain string, so nothing
 * here limits it to particular values.
 */
@Serializable
data class OwnerRestaurant(
    val name: String = "",
    val currency: String = "USD",
    val address: String? = null,
    val country: String = "US",
    @SerialName("cover_url") val coverUrl: String? = null,
    @SerialName("staff_code") val staffCode: String? = null,
    /** Shift cap (hours). */
    @SerialName("shift_max_hours") val shiftMaxHours: Int = 12,
    val timezone: String = "America/Los_Angeles",
    val phone: String? = null,
    val description: String? = null,
    val cuisine: String? = null,
    @SerialName("short_description") val shortDescription: String? = null,
    /** Whether short_description is generated automatically. */
    @SerialName("short_description_auto") val shortDescriptionAuto: Boolean = true,
    @SerialName("logo_url") val logoUrl: String? = null,
    @SerialName("website_url") val websiteUrl: String? = null,
    @SerialName("brand_primary") val brandPrimary: String? = null,
    @SerialName("brand_accent") val brandAccent: String? = null,
    @SerialName("brand_bg") val brandBg: String? = null,
    @SerialName("brand_text") val brandText: String? = null,
    @SerialName("tax_percent") val taxPercent: Double = 0.0,
    @SerialName("tax_mode") val taxMode: String = "included",
    /** Loyalty: bonus awarded for a guest review. */
    @SerialName("review_bonus") val reviewBonus: Int = 0,
    /** Whether guests see the elapsed-stay timer. Off by default. */
    @SerialName("show_guest_timer") val showGuestTimer: Boolean = false,
    /** Loyalty: bonus accrual percentage. */
    @SerialName("bonus_accrual_percent") val bonusAccrualPercent: Double = 0.0,
    val plan: String = "free",
    val brand: BrandStyle = BrandStyle()
)
