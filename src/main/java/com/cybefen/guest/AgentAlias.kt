/*
 * Serializable dish alias; its JSON key is dish_id, and a missing field falls back to its default.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AgentAlias(
    @SerialName("dish_id") val dishId: String = "",
    val alias: String = ""
)
