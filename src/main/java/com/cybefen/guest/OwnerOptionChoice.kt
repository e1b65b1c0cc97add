/*
 * Serializable option choice that carries a price adjustment in cents.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An omitted price_delta_cents decodes as zero.
 */
@Serializable
data class OwnerOptionChoice(
    val name: String,
    @SerialName("price_delta_cents") val priceDeltaCents: Int = 0,
)
