/*
 * One transcript turn; the recorder uses role "guest" or "agent", and intent stays null until
 * noteIntent tags a guest turn.
 */
package com.cybefen.guest

data class AgentTurnData(val role: String, val text: String, val intent: String? = null)
