/*
 * Serializable token reply; the JSON key restaurant_id fills restaurantId, which is empty when
 * absent.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TokenResp(
    val token: String,
    @SerialName("restaurant_id") val restaurantId: String = "",
)
