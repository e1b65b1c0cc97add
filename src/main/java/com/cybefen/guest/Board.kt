/*
 * Serializable snapshot that groups tables, orders, calls and payments into one object.
 */
package com.cybefen.guest

import kotlinx.serialization.Serializable

/**
 * Every list defaults to empty, so a field missing from the input decodes as an empty list.
 */
@Serializable
data class Board(
    val tables: List<BoardTable> = emptyList(),
    val orders: List<BoardOrder> = emptyList(),
    val calls: List<BoardCall> = emptyList(),
    val payments: List<BoardPayment> = emptyList()
)
