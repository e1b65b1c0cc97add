/*
 * Serializable question/answer pair; empty-string defaults let payloads missing either field still
 * decode.
 */
package com.cybefen.guest

import kotlinx.serialization.Serializable

@Serializable
data class AgentQa(val question: String = "", val answer: String = "")
