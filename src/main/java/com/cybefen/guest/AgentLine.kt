/*
 * One conversation line: speaker flag, text, linked dish ids, confirmation flag.
 */
package com.cybefen.guest

data class AgentLine(val guest: Boolean, val text: String, val dishIds: List<String> = emptyList(), val confirm: Boolean = false)
