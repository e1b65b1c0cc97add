package com.cybefen.guest

/** Single source of truth for the guest app. */
data class UiState(
    val screen: Screen = Screen.JOIN,
    val busy: Boolean = false,
    val message: String? = null,
    val table: String? = null,
    val categories: List<Category> = emptyList(),
    val selectedCategory: String? = null,
    val cart: Map<String, Int> = emptyMap(),
    val showCart: Boolean = false,
    val orders: List<Order> = emptyList(),
    val bill: Bill? = null,
    val taxRateBp: Int = 0,
    val waiterCalled: Boolean = false,
    val reviewSent: Boolean = false,
    val brand: BrandStyle = BrandStyle(),
    /** Restaurant whose menu is shown without a table (a /menu/ link or a promo). */
    val restaurantName: String? = null,
    /** Past visit being reviewed from a reminder; null reviews the current table. */
    val pastReview: PastReview? = null,
    val bonusEarned: Int? = null,
    val promo: OwnerCampaign? = null,
) {
    /**
     * Recomputed on every access, flattening dishes in category order.
     */
    val allDishes: List<Dish> get() = categories.flatMap { it.dishes }

    /**
     * Counts units, not distinct dishes: {a=2, b=1} gives 3. Unlike cartTotalCents, it also counts
     * ids with no loaded dish.
     */
    val cartCount: Int get() = cart.values.sum()

    /** Sum over every loaded dish of its cart quantity times its price. */
    val cartTotalCents: Int
        get() = allDishes.sumOf { dish ->
            (cart[dish.id] ?: 0) * dish.priceCents
        }
}
