/*
 * Restaurant identity nested in a review context; id is required and name has a default when
 * absent.
 */
package com.cybefen.guest

import kotlinx.serialization.Serializable

@Serializable
data class ReviewContextRestaurant(
    val id: String,
    val name: String = "",
)
