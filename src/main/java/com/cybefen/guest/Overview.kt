/*
 * Models a serializable summary of menus available now, menus later today and special dishes.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys absent from decoded input fall back to empty lists instead of failing.
 */
@Serializable
data class Overview(
    @SerialName("menus_now") val menusNow: List<MenuNow> = emptyList(),
    @SerialName("later_today") val laterToday: List<MenuLater> = emptyList(),
    val specials: List<Dish> = emptyList(),
)
