package com.cybefen.guest

/** Screens of the guest app. */
enum class Screen {
    /**
     * JOIN is declared first, so it has ordinal 0 and leads values().
     */
    JOIN,
    MENU,
    ORDERS,
    BILL,
    REVIEW,
    PROMO,
    FAVORITES,
}
