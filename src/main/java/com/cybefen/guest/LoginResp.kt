/*
 * Decodes a login reply whose token, role and restaurant_id keys are all required.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoginResp(
    val token: String,
    val role: String,
    @SerialName("restaurant_id") val restaurantId: String
)
