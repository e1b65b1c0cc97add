/*
 * Maps a list index to its table's content type for lazy lists.
 */
package com.cybefen.guest

class TableListContentType(
    private val contentType: (BoardTable) -> Any?,
    private val items: List<BoardTable>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
