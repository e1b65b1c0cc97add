package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Dining session data: auth token, session and guest ids, and table. */
@Serializable
data class SessionResp(
    val token: String,
    @SerialName("session_id") val sessionId: String,
    @SerialName("guest_id") val guestId: String,
    val table: String,
)
