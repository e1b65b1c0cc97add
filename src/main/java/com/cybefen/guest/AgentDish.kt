package com.cybefen.guest

/** Menu item as seen by the agent. */
data class AgentDish(
    val id: String,
    val name: String,
    val priceCents: Int,
    val category: String,
    val description: String = "",
    val ingredients: String = "",
    val allergens: List<String> = emptyList(),
    val tags: List<String> = emptyList(),
    val spiceLevel: Int? = null,
    val stopped: Boolean = false,
    val available: Boolean = true,
    val special: Boolean = false,
    val hasChef: Boolean = false,
    val needsChoice: Boolean = false,
) { val orderable get() = available && !stopped }
