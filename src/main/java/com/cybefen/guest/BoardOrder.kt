/*
 * Holds one board order as it travels through JSON, mapping snake_case keys to camelCase
 * properties and keeping status and timestamps as unparsed strings.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, sessionId, status and sentAt lack defaults, so decoding fails when any is missing;
 * absent optional keys become null or an empty list.
 */
@Serializable
data class BoardOrder(
    val id: String,
    @SerialName("session_id") val sessionId: String,
    val status: String,
    val note: String? = null,
    @SerialName("decline_reason") val declineReason: String? = null,
    @SerialName("sent_at") val sentAt: String,
    @SerialName("escalated_at") val escalatedAt: String? = null,
    val items: List<BoardItem> = emptyList(),
)
