/*
 * Exception carrying an error code, an HTTP status, and a message also passed to Exception.
 */
package com.cybefen.guest

class ApiException(
  val code: String,
  override val message: String,
  val http: Int,
) : Exception(message)
