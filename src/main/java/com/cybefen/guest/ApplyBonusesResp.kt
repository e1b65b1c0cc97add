package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// ─── Apply bonuses response ────────────────────────────────────────────────────
@Serializable
data class ApplyBonusesResp(
    @SerialName("applied_bonuses") val appliedBonuses: Int     = 0,
    @SerialName("applied_cents")   val appliedCents:   Int     = 0,
    val balance:                                       Int     = 0,
    @SerialName("is_paid")         val isPaid:                 Boolean = false
)
