package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// A waiter: id, optional display name and optional photo URL.
@Serializable
data class WaiterInfo(
    val id: String,
    val name: String? = null,
    @SerialName("photo_url") val photoUrl: String? = null,
)
