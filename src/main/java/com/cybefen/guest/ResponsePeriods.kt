/*
 * Pairs today and last_7_days ResponseKinds for JSON; an absent key decodes to a default instance.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ResponsePeriods(val today: ResponseKinds = ResponseKinds(), @SerialName("last_7_days") val last7Days: ResponseKinds = ResponseKinds())
