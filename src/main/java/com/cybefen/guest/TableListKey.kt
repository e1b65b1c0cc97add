/*
 * Maps a list index to the key of that table, for lazy lists.
 */
package com.cybefen.guest

class TableListKey(
    private val key: (BoardTable) -> Any,
    private val items: List<BoardTable>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
