package com.cybefen.guest

// A resolved agent turn: speech + dish cards + a proposed/confirmed action.
data class AgentReply(
    val text: String,
    val cards: List<AgentDish> = emptyList(),
    val action: AgentAction = AgentAction.None,
    val confirm: Boolean = false,
    // True when the reply is only shown on screen and never spoken.
    val silent: Boolean = false,
)
