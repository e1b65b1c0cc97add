/*
 * Serializable record of a table, its optional session, and its due and paid cents.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing session_id, due_cents or paid_cents keys decode as null or 0.
 */
@Serializable
data class BoardTable(
    val id: String,
    val number: String,
    @SerialName("session_id") val sessionId: String? = null,
    @SerialName("due_cents") val dueCents: Int = 0,
    @SerialName("paid_cents") val paidCents: Int = 0,
)
