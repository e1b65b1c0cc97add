package com.cybefen.guest

/**
 * Turns a list index into the content type that contentType() gives for that review.
 */
class ReviewContentTypeAt(private val contentType: (Any) -> Any?, private val items: List<OwnerReview>) : (Int) -> Any? {
    /**
     * index must be a valid index into items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
