package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A saved transcript and its turns. */
@Serializable
data class OwnerTranscript(
    val id: String,
    val mode: String = "table",
    @SerialName("session_id") val sessionId: String? = null,
    @SerialName("table_id") val tableId: String? = null,
    @SerialName("order_id") val orderId: String? = null,
    val turns: List<TranscriptTurn> = emptyList(),
    @SerialName("turns_count") val turnsCount: Int = 0,
    @SerialName("created_at") val createdAt: String? = null
)
