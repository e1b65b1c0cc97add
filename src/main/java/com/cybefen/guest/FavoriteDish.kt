package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A saved favorite together with the dish details it points at.
 */
@Serializable
data class FavoriteDish(
    @SerialName("dish_id") val dishId: String,
    @SerialName("restaurant_id") val restaurantId: String,
    @SerialName("created_at") val createdAt: String = "",
    @SerialName("dish_name") val dishName: String = "",
    @SerialName("photo_url") val photoUrl: String? = null,
    @SerialName("price_cents") val priceCents: Int = 0,
    @SerialName("restaurant_name") val restaurantName: String = "",
    val currency: String = "USD",
)
