/*
 * Holds one immutable snapshot of owner-side state: busy and message flags, restaurant data lists,
 * bonus counts, promo pricing, phone linking and any pending handed-out password. Every field has
 * a default, so OwnerState() is an idle, empty state, and data-class copy() builds each change.
 */
package com.cybefen.guest

/**
 * Promo price and currency are separately nullable, so either may be set without the other.
 */
data class OwnerState(
    val busy: Boolean = false,
    val message: String? = null,
    val expired: Boolean = false,
    val staff: List<OwnerStaff> = emptyList(),
    val categories: List<OwnerCategory> = emptyList(),
    val dishes: List<OwnerDish> = emptyList(),
    val menus: List<OwnerMenu> = emptyList(),
    val restaurant: OwnerRestaurant = OwnerRestaurant(),
    val tables: List<OwnerTable> = emptyList(),
    val reviews: List<OwnerReview> = emptyList(),
    val responseTimes: ResponseTimes? = null,
    val bonusesIssued: Int = 0,
    val bonusesRedeemed: Int = 0,
    val showGuestTimer: Boolean = false,
    val campaigns: List<OwnerCampaign> = emptyList(),
    val knowledge: List<OwnerKnowledge> = emptyList(),
    val transcripts: List<OwnerTranscript> = emptyList(),
    val promoPriceCents: Int? = null,
    val promoCurrency: String? = null,
    val menuDishes: List<MenuDishRow> = emptyList(),
    val phoneEnabled: Boolean = false,
    val linkedPhone: String? = null,
    // Handed-out password details as three strings; null when none is pending.
    val handedPassword: Triple<String, String, String>? = null,
)
