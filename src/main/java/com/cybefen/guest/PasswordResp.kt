/*
 * Serializable holder for a single password string, read from or written as JSON.
 */
package com.cybefen.guest

import kotlinx.serialization.Serializable

@Serializable
data class PasswordResp(
  val password: String,
)
