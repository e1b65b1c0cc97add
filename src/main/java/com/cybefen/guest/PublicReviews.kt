package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Public reviews payload: the average stars, the review count and the reviews. */
@Serializable
data class PublicReviews(
    @SerialName("avg_stars") val avgStars: Double? = null,
    val count: Int = 0,
    val reviews: List<PublicReview> = emptyList(),
)
