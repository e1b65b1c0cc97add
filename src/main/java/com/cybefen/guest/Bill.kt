/*
 * Holds a bill's money totals, payment state, items and assignments as one serializable class
 * mapped from snake_case JSON keys.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a missing key decodes to zero, false, an empty list or null
 * instead of failing.
 */
@Serializable
data class Bill(
    @SerialName("subtotal_cents") val subtotalCents: Int = 0,
    @SerialName("tax_cents") val taxCents: Int = 0,
    @SerialName("due_cents") val dueCents: Int = 0,
    @SerialName("tax_rate_bp") val taxRateBp: Int = 0,
    @SerialName("paid_cents") val paidCents: Int = 0,
    @SerialName("remaining_cents") val remainingCents: Int = 0,
    @SerialName("is_paid") val isPaid: Boolean = false,
    @SerialName("paid_item_ids") val paidItemIds: List<String> = emptyList(),
    val items: List<BillItem> = emptyList(),
    val assignments: List<BillAssignment> = emptyList(),
    @SerialName("my_guest_id") val myGuestId: String? = null,
)
