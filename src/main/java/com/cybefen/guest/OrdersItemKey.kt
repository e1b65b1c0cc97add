/*
 * Turns a per-item key function into a non-null key lookup by list index.
 */
package com.cybefen.guest

private class OrdersItemKey(
    private val key: (Any) -> Any,
    private val items: List<@JvmSuppressWildcards Any>
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key.invoke(items[index])
}
