/*
 * Serializable record of one payment against a session, with amounts kept as integer cents.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing tip_cents or method keys decode as 0 and card.
 */
@Serializable
data class BoardPayment(
    val id: String,
    @SerialName("session_id") val sessionId: String,
    @SerialName("amount_cents") val amountCents: Int,
    @SerialName("tip_cents") val tipCents: Int = 0,
    val method: String = "card",
)
