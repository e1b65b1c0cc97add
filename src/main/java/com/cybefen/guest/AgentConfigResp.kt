/*
 * Agent config payload; absent fields decode to null or empty lists.
 */
package com.cybefen.guest

import kotlinx.serialization.Serializable

@Serializable
data class AgentConfigResp(
    val greeting: String? = null,
    val qa: List<AgentQa> = emptyList(),
    val aliases: List<AgentAlias> = emptyList()
)
