/*
 * Holds one dish from a past visit, decoded from JSON whose snake_case keys map to these fields.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only dish_id must be present; a missing name decodes as empty and a missing photo_url as null.
 */
@Serializable
data class PastDish(
    @SerialName("dish_id") val dishId: String,
    val name: String = "",
    @SerialName("photo_url") val photoUrl: String? = null,
)
