/*
 * Describes brand styling for kotlinx serialization: optional logo and website links, six hex
 * colour strings and a custom flag.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys missing from the input decode to these defaults, and SerialName maps the snake_case keys.
 */
@Serializable
data class BrandStyle(
    @SerialName("logo_url") val logoUrl: String? = null,
    @SerialName("website_url") val websiteUrl: String? = null,
    val primary: String = "#0F6B52",
    val accent: String = "#E8A33D",
    val bg: String = "#F5F6F2",
    val text: String = "#14201B",
    @SerialName("on_primary") val onPrimary: String = "#FFFFFF",
    @SerialName("on_accent") val onAccent: String = "#000000",
    val custom: Boolean = false,
)
