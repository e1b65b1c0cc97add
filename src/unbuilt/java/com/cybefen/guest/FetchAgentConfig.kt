/*
 * Loads a restaurant's agent config; any thrown failure yields null.
 */
package com.cybefen.guest

suspend fun AppViewModel.fetchAgentConfig(restaurantId: String): AgentConfigResp? =
    runCatching { api.agentConfig(restaurantId) }.getOrNull()
