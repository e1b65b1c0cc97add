/*
 * Holds a decoded campaigns response, where missing fields default to null or to an empty campaign
 * list.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OwnerCampaignsResp(
    @SerialName("promo_price_cents") val promoPriceCents: Int? = null,
    val currency: String? = null,
    val campaigns: List<OwnerCampaign> = emptyList()
)
