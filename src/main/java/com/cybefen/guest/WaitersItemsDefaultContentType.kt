package com.cybefen.guest

// Default content type: none for every item.
internal class WaitersItemsDefaultContentType : (Any?) -> Any? {
    /**
     * Ignores the item, so every element shares one null content type.
     */
    override fun invoke(item: Any?): Any? = null
}
