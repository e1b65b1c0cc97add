/*
 * Turns an item's index into its content type via the given function.
 */
package com.cybefen.guest

internal class WaitersItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
