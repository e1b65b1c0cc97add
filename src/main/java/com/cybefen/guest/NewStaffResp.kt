/*
 * Holds a staff record serialized with kotlinx.serialization, where only id is required and every
 * other field defaults to null.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The restaurant_code key maps to restaurantCode.
 */
@Serializable
data class NewStaffResp(
    val id: String,
    val login: String? = null,
    val name: String? = null,
    val password: String? = null,
    @SerialName("restaurant_code") val restaurantCode: String? = null,
)
