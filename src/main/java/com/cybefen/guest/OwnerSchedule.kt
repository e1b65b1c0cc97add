/*
 * Serializable schedule: a list of day numbers (default 0 through 6) plus start and end strings.
 */
package com.cybefen.guest

import kotlinx.serialization.Serializable

@Serializable
data class OwnerSchedule(
    val days: List<Int> = listOf(0, 1, 2, 3, 4, 5, 6),
    val start: String,
    val end: String,
)
