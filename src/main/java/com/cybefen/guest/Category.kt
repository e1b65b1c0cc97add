/*
 * Serializable menu category whose dishes default to an empty list.
 */
package com.cybefen.guest

import kotlinx.serialization.Serializable

@Serializable
data class Category(
    val id: String, val name: String, val dishes: List<Dish> = emptyList(),
)
