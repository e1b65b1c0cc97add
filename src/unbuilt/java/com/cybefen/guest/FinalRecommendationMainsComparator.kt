/*
 * Orders dishes by isMainsCategory on their category, comparing b before a so greater results
 * lead; any argument that is not an AgentDish throws.
 */
package com.cybefen.guest

class FinalRecommendationMainsComparator<T> : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        val a = o1 as AgentDish
        val b = o2 as AgentDish
        // Mains always first
        return compareValues(isMainsCategory(b.category), isMainsCategory(a.category))
    }
}
