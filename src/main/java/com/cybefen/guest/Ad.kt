/*
 * Holds one video ad as decoded from snake_case JSON.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding needs id and video_url; missing other keys take their defaults, so skip_after_sec
 * becomes 5.
 */
@Serializable
data class Ad(
    val id: String,
    val sponsor: String = "",
    val title: String = "",
    @SerialName("video_url") val videoUrl: String,
    @SerialName("click_url") val clickUrl: String? = null,
    @SerialName("skip_after_sec") val skipAfterSec: Int = 5,
)
