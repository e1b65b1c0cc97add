/*
 * Describes one menu dish as a kotlinx.serialization data class, mapping snake_case JSON keys to
 * Kotlin properties through @SerialName, with money held as whole cents in an Int.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, category_id, name and price_cents must be present when decoding; every other field
 * takes its default.
 */
@Serializable
data class Dish(
    val id: String,
    @SerialName("category_id") val categoryId: String,
    val name: String,
    val description: String = "",
    @SerialName("price_cents") val priceCents: Int,
    @SerialName("photo_url") val photoUrl: String? = null,
    val allergens: List<String> = emptyList(),
    val tags: List<String> = emptyList(),
    @SerialName("is_stopped") val isStopped: Boolean = false,
    @SerialName("is_special") val isSpecial: Boolean = false,
    @SerialName("special_note") val specialNote: String? = null,
    val available: Boolean = true,
    @SerialName("opens_text") val opensText: String = "",
    @SerialName("regular_price_cents") val regularPriceCents: Int? = null,
)
