package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A single choice within an option group. The price delta is in cents (added to the base price).
 */
@Serializable
data class OptionChoice(
    val id: String,
    val name: String,
    @SerialName("price_delta_cents") val priceDeltaCents: Int = 0,
)
