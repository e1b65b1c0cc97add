/*
 * Serializable menu record whose defaults fill fields that decoded input leaves out.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing active field decodes as true, and dishesCount reads the key dishes_count.
 */
@Serializable
data class OwnerMenu(
    val id: String,
    val name: String,
    val kind: String = "other",
    val active: Boolean = true,
    val schedules: List<OwnerSchedule> = emptyList(),
    @SerialName("dishes_count") val dishesCount: Int = 0,
)
