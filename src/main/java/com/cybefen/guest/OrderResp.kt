/*
 * Decodes an order reply from JSON, taking orderId from order_id.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OrderResp(@SerialName("order_id") val orderId: String, val status: String)
