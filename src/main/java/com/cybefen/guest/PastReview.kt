package com.cybefen.guest

/** A past visit with its restaurant, waiter and dishes. */
data class PastReview(
    val restaurantId: String,
    val sessionId: String,
    val restaurantName: String = "",
    val waiter: WaiterInfo? = null,
    val dishes: List<PastDish> = emptyList(),
)
