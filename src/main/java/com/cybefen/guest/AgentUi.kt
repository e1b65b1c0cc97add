/*
 * Agent screen state: the lines to display plus a speaking flag, empty and false by default.
 */
package com.cybefen.guest

data class AgentUi(
    val lines: List<AgentLine> = emptyList(),
    val speaking: Boolean = false,
)
