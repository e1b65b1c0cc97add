/*
 * Holds a serializable list of provider names plus flags; every field has a default, so keys
 * absent from the input still decode.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The register_owner key maps to registerOwner.
 */
@Serializable
data class OAuthInfo(
    val providers: List<String> = emptyList(),
    val phone: Boolean = false,
    val base: String = "",
    @SerialName("register_owner") val registerOwner: Boolean = false,
)
