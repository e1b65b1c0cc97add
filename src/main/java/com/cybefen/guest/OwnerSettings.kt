/*
 * Serializable owner settings whose properties map to snake_case keys through SerialName; every
 * field has a default, so a missing key decodes to zero or false.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OwnerSettings(
    @SerialName("review_bonus") val reviewBonus: Int = 0,
    @SerialName("bonus_accrual_percent") val bonusAccrualPercent: Double = 0.0,
    @SerialName("show_guest_timer") val showGuestTimer: Boolean = false,
    @SerialName("bonuses_issued") val bonusesIssued: Int = 0,
    @SerialName("bonuses_redeemed") val bonusesRedeemed: Int = 0,
)
