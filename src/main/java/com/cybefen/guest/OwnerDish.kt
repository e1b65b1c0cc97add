package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Dish as seen by the owner; serialized with snake_case keys.
@Serializable
data class OwnerDish(
    val id: String,
    @SerialName("category_id") val categoryId: String,
    val name: String,
    val description: String = "",
    @SerialName("price_cents") val priceCents: Int,
    @SerialName("photo_url") val photoUrl: String? = null,
    val allergens: List<String> = emptyList(),
    val tags: List<String> = emptyList(),
    @SerialName("spice_level") val spiceLevel: Int? = null,
    @SerialName("is_stopped") val isStopped: Boolean = false,
    @SerialName("archived_at") val archivedAt: String? = null,
    @SerialName("special_date") val specialDate: String? = null,
    @SerialName("special_note") val specialNote: String? = null,
    @SerialName("chef_note") val chefNote: String? = null,
    @SerialName("video_url") val videoUrl: String? = null,
)
