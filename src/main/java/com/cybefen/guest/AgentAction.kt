/*
 * Defines the closed set of actions the agent can request: OpenDish and PlayChef carry a dish id,
 * while the other five are singletons without data.
 */
package com.cybefen.guest

// ==================== Data Models ====================

sealed class AgentAction {
    data class OpenDish(val dishId: String) : AgentAction()
    data class PlayChef(val dishId: String) : AgentAction()
    object OpenOrder : AgentAction()
    object SendOrder : AgentAction()
    object CallWaiter : AgentAction()
    object Close : AgentAction()
    object None : AgentAction()
}
