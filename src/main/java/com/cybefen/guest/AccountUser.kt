package com.cybefen.guest

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so absent keys decode; label returns a blank phone unchanged.
 */
@Serializable
data class AccountUser(
    val id: String = "",
    val name: String? = null,
    val email: String? = null,
    val phone: String? = null,
) {
    /** Display label: name, else email, else phone, else empty. */
    val label: String get() = name?.takeIf { it.isNotBlank() } ?: email?.takeIf { it.isNotBlank() } ?: phone ?: ""
}
