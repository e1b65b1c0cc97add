/*
 * Holds one waiter's response figures for today and the last seven days, read from snake_case JSON
 * keys.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON missing any of these keys still decodes.
 */
@Serializable
data class ResponseWaiter(
    @SerialName("waiter_id") val waiterId: String = "",
    val name: String = "",
    val today: ResponseKinds = ResponseKinds(),
    @SerialName("last_7_days") val last7Days: ResponseKinds = ResponseKinds(),
)
