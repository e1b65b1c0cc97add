package com.cybefen.guest

class FinalRecommendationChefPickComparator<T>(
    private val previous: Comparator<Any?>
) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        val result = previous.compare(o1, o2)
        // The previous comparator wins; the chef_pick check only breaks ties it leaves.
        if (result != 0) return result
        val a = o1 as AgentDish
        val b = o2 as AgentDish
        // Swapped arguments put true, a chef_pick tag, ahead of false.
        // Chef's picks first
        return compareValues(b.tags.contains("chef_pick"), a.tags.contains("chef_pick"))
    }
}
