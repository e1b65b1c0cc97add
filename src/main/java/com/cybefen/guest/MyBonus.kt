/*
 * Describes one guest's bonus balance at a restaurant, decoded by kotlinx.serialization from
 * snake_case JSON keys.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only restaurantId has no default, so decoding fails when that key is missing.
 */
@Serializable
data class MyBonus(
    @SerialName("restaurant_id") val restaurantId: String,
    @SerialName("restaurant_name") val restaurantName: String = "",
    val currency: String = "USD",
    val balance: Int = 0,
    @SerialName("review_bonus") val reviewBonus: Int = 0,
    @SerialName("bonus_accrual_percent") val bonusAccrualPercent: Double = 0.0
)
