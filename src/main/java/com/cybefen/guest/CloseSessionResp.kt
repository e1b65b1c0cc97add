/*
 * Decoded close-session result; each field has a default, so absent JSON keys become false, empty
 * text or zero.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CloseSessionResp(
    val closed: Boolean = false,
    @SerialName("close_kind") val closeKind: String = "",
    @SerialName("unpaid_cents") val unpaidCents: Int = 0,
)
