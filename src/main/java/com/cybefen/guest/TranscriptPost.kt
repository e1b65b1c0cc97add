/*
 * Bundles a restaurant's transcript turns with nullable session and order identifiers.
 */
package com.cybefen.guest

data class TranscriptPost(
    val restaurantId: String,
    val sessionId: String?,
    val mode: String,
    val turns: List<AgentTurnData>,
    val orderId: String?,
)
