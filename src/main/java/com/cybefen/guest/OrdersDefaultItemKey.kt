/*
 * Function object that maps every item to a null result.
 */
package com.cybefen.guest

private object OrdersDefaultItemKey : (Any) -> Any?
{
    override fun invoke(item: Any): Any? = null
}
