/*
 * Reverses the natural order of special, so greater values come first; a non-AgentDish argument
 * throws ClassCastException.
 */
package com.cybefen.guest

class OnTasteSpecialComparator<T> : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        val a = o1 as AgentDish
        val b = o2 as AgentDish
        // Special items first
        return compareValues(b.special, a.special)
    }
}
