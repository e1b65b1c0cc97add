package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A single public review. */
@Serializable
data class PublicReview(
    val stars: Int,
    val text: String? = null,
    @SerialName("owner_reply") val ownerReply: String? = null,
    @SerialName("created_at") val createdAt: String = "",
)
