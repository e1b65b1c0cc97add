/*
 * Describes one restaurant as read from serialized data; every field except id has a default used
 * when its key is missing.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The keys logo_url and open_tables are mapped to the camelCase properties; a missing brand
 * becomes a default BrandStyle.
 */
@Serializable
data class RestaurantSummary(
    val id: String,
    val name: String = "",
    val currency: String = "USD",
    val address: String? = null,
    @SerialName("logo_url") val logoUrl: String? = null,
    val tables: Int = 0,
    @SerialName("open_tables") val openTables: Int = 0,
    val current: Boolean = false,
    val brand: BrandStyle = BrandStyle(),
)
