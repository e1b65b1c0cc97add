/*
 * A function object that ignores its argument and returns null for every item.
 */
package com.cybefen.guest

object ReviewsNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
