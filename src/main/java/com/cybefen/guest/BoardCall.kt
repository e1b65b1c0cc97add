/*
 * Decodable JSON record with an id, a session id and an optional reason and acknowledgement time,
 * mapped from snake_case keys.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent optional keys decode as null.
 */
@Serializable
data class BoardCall(
    val id: String,
    @SerialName("session_id") val sessionId: String,
    val reason: String? = null,
    @SerialName("acknowledged_at") val acknowledgedAt: String? = null,
)
