/*
 * Turns a per-item content-type function into a lookup by list index; an index outside the list
 * throws.
 */
package com.cybefen.guest

private class OrdersItemContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<@JvmSuppressWildcards Any>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
