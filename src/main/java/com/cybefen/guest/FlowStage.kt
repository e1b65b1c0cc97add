package com.cybefen.guest

/**
 * Steps of the guided ordering flow.
 */
private enum class FlowStage { NONE, STARTERS, PREFERENCE, ALLERGY }
