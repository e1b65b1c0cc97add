/*
 * Default content-type function: returns null for any item given.
 */
package com.cybefen.guest

object TableListDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
