package com.cybefen.guest

class FinalRecommendationSpecialComparator<T>(
    private val previous: Comparator<Any?>
) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        val result = previous.compare(o1, o2)
        // The previous comparator decides first; special only breaks its ties.
        if (result != 0) return result
        val a = o1 as AgentDish
        val b = o2 as AgentDish
        // b before a reverses the order, so the greater value sorts first.
        // Special items first
        return compareValues(b.special, a.special)
    }
}
