/*
 * One cart entry pairing a dish with option ids, a quantity and an optional note.
 */
package com.cybefen.guest

data class CartLine(
    val dishId: String,
    val optionIds: List<String>,
    val qty: Int,
    val note: String = ""
)
