package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Response-time aggregate: { count, avg_seconds, max_seconds }. */
@Serializable
data class ResponseAgg(
    val count: Int = 0,
    @SerialName("avg_seconds") val avgSeconds: Double? = null,
    @SerialName("max_seconds") val maxSeconds: Double? = null
)
