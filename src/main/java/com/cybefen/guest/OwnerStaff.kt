/*
 * Models one staff member's profile and shift summary for kotlinx.serialization, mapping
 * snake_case keys onto properties.
 */
package com.cybefen.guest

import kotlinx.serialization.Serializable

/**
 * Only id is required; a missing key takes its default, so a bare id decodes as active, off_shift,
 * with zero reviews and tips.
 */
@Serializable
data class OwnerStaff(
    val id: String,
    val email: String? = null,
    val login: String? = null,
    val phone: String? = null,
    val name: String? = null,
    @kotlinx.serialization.SerialName("photo_url") val photoUrl: String? = null,
    val active: Boolean = true,
    val status: String = "off_shift",
    @kotlinx.serialization.SerialName("shift_started_at") val shiftStartedAt: String? = null,
    @kotlinx.serialization.SerialName("avg_stars") val avgStars: Double? = null,
    @kotlinx.serialization.SerialName("reviews_count") val reviewsCount: Int = 0,
    @kotlinx.serialization.SerialName("tips_cents") val tipsCents: Int = 0,
)
