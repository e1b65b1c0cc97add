/*
 * Defines every intent the agent can recognise as one sealed hierarchy, so a when over AgentIntent
 * can be exhaustive without an else branch. Intents with no payload are singleton objects compared
 * by identity, and those carrying data are data classes compared by their fields.
 */
package com.cybefen.guest

/** Sealed йерархия на намеренията в разговора с агента. */
sealed class AgentIntent {
    // Общи
    object Farewell : AgentIntent()
    data class GreetingBranch(val drinks: Boolean) : AgentIntent()
    data class RecommendTaste(val taste: Taste) : AgentIntent()
    data class RecommendCategory(val category: String?) : AgentIntent()

    // Поръчка / менюта
    object OrderStart : AgentIntent()
    data class AddOrder(val parse: VoiceParse) : AgentIntent()
    /**
     * The dish is nullable and all is a separate flag, so handlers must cope with a null dish
     * whether all is true or false.
     */
    data class RemoveOrder(val dish: AgentDish?, val all: Boolean) : AgentIntent()
    object ConfirmOrder : AgentIntent()
    object CallWaiter : AgentIntent()
    object Bill : AgentIntent()

    // Въпроси за ястията и заведението
    object Hours : AgentIntent()
    data class AskPrice(val dish: AgentDish?) : AgentIntent()
    data class AskComposition(val dish: AgentDish?) : AgentIntent()
    data class AskAllergens(val dish: AgentDish?, val aspect: AllergenAspect) : AgentIntent()
    data class AskChef(val dish: AgentDish?) : AgentIntent()

    // Контрол/дребни думи
    object Stop : AgentIntent()
    object Yes : AgentIntent()
    object No : AgentIntent()
    data class Smalltalk(val kind: String) : AgentIntent()

    // Резерв
    data class Taught(val answer: String) : AgentIntent()
    object Fallback : AgentIntent()
}
