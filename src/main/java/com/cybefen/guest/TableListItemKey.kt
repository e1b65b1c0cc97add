/*
 * Turns an item key function into one indexed by position in items.
 */
package com.cybefen.guest

private class TableListItemKey(private val key: (Any?) -> Any?, private val items: List<Any?>) :
    Function1<Int, Any?> {
    override fun invoke(index: Int) = key(items[index])
}
