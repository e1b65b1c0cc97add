/*
 * Holds one order line for kotlinx.serialization; dishId, options and note may be absent from the
 * JSON, and the price is an integer count of cents.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OrderItem(
    val id: String,
    @SerialName("dish_id") val dishId: String? = null,
    val name: String,
    val qty: Int,
    @SerialName("price_cents") val priceCents: Int,
    val options: List<String> = emptyList(),
    val note: String? = null,
)
