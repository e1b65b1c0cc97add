package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Restaurant name and tax rate in basis points. */
@Serializable
data class RestaurantInfo(val name: String = "", @SerialName("tax_rate_bp") val taxRateBp: Int = 0, val brand: BrandStyle = BrandStyle())
