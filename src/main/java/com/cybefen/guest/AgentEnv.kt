package com.cybefen.guest

/** Session state for the agent: ordering, bill and waiter status. */
data class AgentEnv(
    val canOrder: Boolean,
    val billDueCents: Int? = null,
    val billPaid: Boolean = false,
    val billItems: Int = 0,
    val hoursLine: String? = null,
    val waiterCalled: Boolean = false,
)
