/*
 * Holds call, bill-request and order aggregates for JSON; a missing key decodes to a default
 * ResponseAgg.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ResponseKinds(val calls: ResponseAgg = ResponseAgg(), @SerialName("bill_requests") val billRequests: ResponseAgg = ResponseAgg(), val orders: ResponseAgg = ResponseAgg())
