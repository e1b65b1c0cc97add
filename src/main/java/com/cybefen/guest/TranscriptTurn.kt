/*
 * Serializable turn record whose absent role, text and intent fields fall back to defaults.
 */
package com.cybefen.guest

import kotlinx.serialization.Serializable

@Serializable
data class TranscriptTurn(
    val role: String = "agent",
    val text: String = "",
    val intent: String? = null,
)
