/*
 * Holds one image banner ad as decoded from snake_case JSON.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only title may be missing from the JSON, and it then decodes as null.
 */
@Serializable
data class AdBanner(
    val id: String,
    @SerialName("image_url") val imageUrl: String,
    @SerialName("target_url") val targetUrl: String,
    val title: String? = null,
)
