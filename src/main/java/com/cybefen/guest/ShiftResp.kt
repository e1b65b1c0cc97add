package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Vardiya (shift) durumu yanıtı. */
@Serializable
data class ShiftResp(
    @SerialName("on_shift") val onShift: Boolean = false,
    @SerialName("shift_started_at") val startedAt: String? = null,
    /** Vardiyanın biteceği zaman (varsa). */
    @SerialName("shift_ends_at") val endsAt: String? = null,
    val name: String? = null,
    @SerialName("restaurant_name") val restaurantName: String? = null,
    /** Vardiyanın en fazla süresi (saat). */
    @SerialName("shift_max_hours") val maxHours: Int? = null,
    /** Restoranın para birimi. */
    val currency: String? = null,
)
