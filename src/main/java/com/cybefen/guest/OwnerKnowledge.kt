package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An owner-provided knowledge entry. Only [id] is required; [kind] defaults to "qa"
 * and [enabled] to true.
 */
@Serializable
data class OwnerKnowledge(
    val id: String,
    val kind: String = "qa",
    val question: String? = null,
    val answer: String? = null,
    @SerialName("dish_id") val dishId: String? = null,
    val enabled: Boolean = true,
    @SerialName("created_at") val createdAt: String? = null,
)
