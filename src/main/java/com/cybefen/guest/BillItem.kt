/*
 * Serializable bill line with item id, name, quantity and a price in whole cents.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The price is read and written under the serial name price_cents.
 */
@Serializable
data class BillItem(
    val id: String,
    val name: String,
    val qty: Int,
    @SerialName("price_cents") val priceCents: Int
)
