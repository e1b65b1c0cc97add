package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A promo campaign of a restaurant, as the owner list and the promo push show it. */
@Serializable
data class OwnerCampaign(
    val id: String,
    val title: String = "",
    val body: String = "",
    @SerialName("image_url") val imageUrl: String? = null,
    @SerialName("starts_at") val startsAt: String? = null,
    @SerialName("ends_at") val endsAt: String? = null,
    val status: String = "draft",
    val restaurant: CampaignRestaurant = CampaignRestaurant(),
    val stats: CampaignStats = CampaignStats(),
)
