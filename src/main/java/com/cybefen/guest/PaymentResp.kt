/*
 * Decodes a payment reply from JSON, holding every amount as integer cents.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each SerialName maps a snake_case JSON key onto its camelCase property.
 */
@Serializable
data class PaymentResp(
    @SerialName("payment_id") val paymentId: String,
    @SerialName("amount_cents") val amountCents: Int,
    @SerialName("tip_cents") val tipCents: Int,
    @SerialName("total_cents") val totalCents: Int,
)
