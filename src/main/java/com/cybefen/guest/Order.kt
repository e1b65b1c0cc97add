/*
 * Holds one order as read by kotlinx.serialization; note, declineReason and items take their
 * defaults when their JSON keys are absent.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Order(
    val id: String,
    val status: String,
    val note: String? = null,
    @SerialName("decline_reason") val declineReason: String? = null,
    @SerialName("sent_at") val sentAt: String,
    val items: List<OrderItem> = emptyList()
)
