/*
 * Decodable JSON record of a named entry with a quantity, an optional note and a price in cents.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An absent price_cents key decodes as 0.
 */
@Serializable
data class BoardItem(
    val id: String,
    val name: String,
    val qty: Int,
    val note: String? = null,
    @SerialName("price_cents") val priceCents: Int = 0,
)
