package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An Add Option group: its kind, requiredness and selection cap plus its choices.
 * Prices are in cents (added to the base price).
 */
@Serializable
data class OptionGroup(
    val id: String,
    val name: String,
    val kind: String = "single", // "single" | "multi"
    val required: Boolean = false,
    @SerialName("max_select") val maxSelect: Int? = null,
    val choices: List<OptionChoice> = emptyList(),
) {
    /**
     * True only when kind is exactly "multi"; any other value, including different casing or
     * unknown kinds, is treated as single.
     */
    val multi: Boolean
        get() = kind == "multi"
}
