package com.cybefen.guest

/**
 * Turns a list index into the key that key() gives for that review.
 */
class ReviewKeyAt(private val key: (Any) -> Any, private val items: List<OwnerReview>) : (Int) -> Any {
    /**
     * p1 must be a valid index into items.
     */
    override fun invoke(p1: Int): Any = key(items[p1])
}
