package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoded from JSON with snake_case keys; absent keys leave each String null and foundAnything
 * false.
 */
@Serializable
data class DetectedBrand(
    val primary: String? = null,
    @SerialName("logo_url") val logoUrl: String? = null,
    @SerialName("website_url") val websiteUrl: String? = null,
    val title: String? = null,
    @SerialName("found_anything") val foundAnything: Boolean = false,
)
