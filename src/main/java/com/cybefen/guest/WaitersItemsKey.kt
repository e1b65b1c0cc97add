/*
 * Turns an item's index into its key via the given function.
 */
package com.cybefen.guest

internal class WaitersItemsKey(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any = key(items[index])
}
