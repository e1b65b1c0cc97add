/*
 * Serializable record of a bill item share passed from one guest to another, with snake_case JSON
 * keys.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding requires id, item_id, from_guest_id and to_guest_id; other missing fields take
 * defaults.
 */
@Serializable
data class BillAssignment(
    val id: String,
    @SerialName("item_id") val itemId: String,
    @SerialName("item_name") val itemName: String = "",
    val qty: Int = 1,
    @SerialName("group_id") val groupId: String = "",
    @SerialName("from_guest_id") val fromGuestId: String,
    @SerialName("to_guest_id") val toGuestId: String,
    @SerialName("share_cents") val shareCents: Int = 0,
    val status: String = "pending",
    @SerialName("created_at") val createdAt: String? = null
)
