/*
 * Serializable table record holding its id, number, and QR token and URL.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding accepts input without id; both QR fields use snake_case keys.
 */
@Serializable
data class OwnerTable(
    val id: String = "",
    val number: String,
    @SerialName("qr_token") val qrToken: String,
    @SerialName("qr_url")   val qrUrl: String,
)
