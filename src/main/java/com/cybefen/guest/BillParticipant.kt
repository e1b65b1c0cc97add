/*
 * Models one bill participant as a record for kotlinx JSON serialization.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent optional keys decode to their defaults; guest_id has no default, so it is required.
 */
@Serializable
data class BillParticipant(
    @SerialName("guest_id") val guestId: String,
    val nickname: String? = null,
    @SerialName("is_me") val isMe: Boolean = false,
    val index: Int = 0,
)
