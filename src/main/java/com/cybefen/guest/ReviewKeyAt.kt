package com.cybefen.guest

/**
 * Turns a list index into the key that key() gives for that review.
 */
class ReviewKeyAt(private val key: (Any) -> Any, private val items: List<OwnerReview>) : (Int) -> Any {
    /**
     * index must be a valid index into items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
