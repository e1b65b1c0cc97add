package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One review as the owner sees it. */
@Serializable
data class OwnerReview(
    val id: String,
    val stars: Int,
    val text: String? = null,
    val visibility: String = "public",
    @SerialName("owner_reply") val ownerReply: String? = null,
    @SerialName("created_at") val createdAt: String = "",
    @SerialName("waiter_stars") val waiterStars: Int? = null,
    @SerialName("waiter_text") val waiterText: String? = null,
)
