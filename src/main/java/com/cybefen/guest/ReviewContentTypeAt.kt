package com.cybefen.guest

/**
 * Turns a list index into the content type that contentType() gives for that review.
 */
class ReviewContentTypeAt(private val contentType: (Any) -> Any?, private val items: List<OwnerReview>) : (Int) -> Any? {
    /**
     * p1 must be a valid index into items.
     */
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
