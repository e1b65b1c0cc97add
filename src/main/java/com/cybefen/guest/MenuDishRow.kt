/*
 * Decodes one dish from snake_case keys; only dish_id is required, and a missing price_cents stays
 * null.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MenuDishRow(
  @SerialName("dish_id") val dishId: String,
  val name: String = "",
  @SerialName("regular_price_cents") val regularPriceCents: Int = 0,
  @SerialName("price_cents") val priceCents: Int? = null
)
