/*
 * Turns an item content-type function into one taking an index into items.
 */
package com.cybefen.guest

private class TableListItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int) = contentType(items[index])
}
