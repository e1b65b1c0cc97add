/*
 * Needs only id and name; kind defaults to "other" and from to null.
 */
package com.cybefen.guest

import kotlinx.serialization.Serializable

@Serializable
data class MenuLater(
  val id: String,
  val name: String,
  val kind: String = "other",
  val from: String? = null
)
