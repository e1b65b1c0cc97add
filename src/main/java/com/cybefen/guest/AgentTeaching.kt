package com.cybefen.guest

// What the agent has been taught, flattened to plain Kotlin: an optional greeting,
// question/answer pairs and dish aliases.
data class AgentTeaching(
    val greeting: String? = null,
    val qa: List<Pair<String, String>> = emptyList(),
    // alias phrase -> menu item names.
    val aliases: Map<String, List<String>> = emptyMap(),
)
