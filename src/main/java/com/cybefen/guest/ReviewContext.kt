/*
 * Models review data decoded with kotlinx.serialization, mapping snake_case JSON keys to camelCase
 * properties.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only restaurant is required; absent keys fall back to null, an empty dish list or false.
 */
@Serializable
data class ReviewContext(
    val restaurant: ReviewContextRestaurant,
    val waiter: WaiterInfo? = null,
    val dishes: List<PastDish> = emptyList(),
    @SerialName("already_reviewed") val alreadyReviewed: Boolean = false,
    @SerialName("paid_at") val paidAt: String? = null,
    @SerialName("review_window_over") val reviewWindowOver: Boolean = false,
)
