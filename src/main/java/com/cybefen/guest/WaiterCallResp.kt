package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Waiter-call status: `open` flag plus an optional `created_at` timestamp.
@Serializable
data class WaiterCallResp(
    val open: Boolean,
    @SerialName("created_at") val createdAt: String? = null,
)
