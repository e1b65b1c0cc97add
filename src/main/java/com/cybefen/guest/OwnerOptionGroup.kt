/*
 * Serializable model of a named option group holding its choices.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent fields take these defaults; maxSelect uses the JSON key max_select.
 */
@Serializable
data class OwnerOptionGroup(
    val name: String,
    val kind: String = "single",
    val required: Boolean = false,
    @SerialName("max_select") val maxSelect: Int? = null,
    val choices: List<OwnerOptionChoice> = emptyList()
)
