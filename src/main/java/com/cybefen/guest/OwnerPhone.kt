/*
 * Serializable pair of an optional phone number and an on/off flag, defaulting to null and false.
 */
package com.cybefen.guest

import kotlinx.serialization.Serializable

@Serializable
data class OwnerPhone(val phone: String? = null, val enabled: Boolean = false)
