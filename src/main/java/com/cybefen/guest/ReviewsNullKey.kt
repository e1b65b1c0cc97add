package com.cybefen.guest

/**
 * Key function that gives every review the same null key.
 */
object ReviewsNullKey : (Any?) -> Any? {
    /**
     * Always returns null, whatever the argument is.
     */
    override fun invoke(p1: Any?): Any? = null
}
