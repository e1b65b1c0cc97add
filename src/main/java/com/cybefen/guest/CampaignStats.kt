/*
 * Serializable campaign counts whose fields decode to zero when their keys are absent.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CampaignStats(val sent: Int = 0, val opens: Int = 0, @SerialName("ctr_pct") val ctrPct: Double = 0.0)
