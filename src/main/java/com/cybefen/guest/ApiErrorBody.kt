/*
 * Serializable error payload; decoding substitutes these defaults when code or message is absent.
 */
package com.cybefen.guest

import kotlinx.serialization.Serializable

@Serializable
data class ApiErrorBody(
  val code: String = "error",
  val message: String = "Something went wrong",
)
