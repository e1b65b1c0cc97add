/*
 * Draws the status pills and wait-timer chips for one table card inside a flow row. First comes a
 * new-orders or in-progress pill, then a hanging-table pill, then one chip each for the oldest
 * call, the oldest payment request and the oldest sent order.
 */
package com.cybefen.guest

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable

class TableCardStatus(
    private val newOrders: Int,
    private val isSelected: Boolean,
    private val table: BoardTable,
    private val calls: List<BoardCall>,
    private val pays: List<BoardPayment>,
    private val sentOrders: List<BoardOrder>,
    private val nowMs: Long
) {
    @Composable
    operator fun invoke(scope: FlowRowScope) {
        TableStatusPill(
            if (newOrders > 0) "$newOrders ${tr("new")}" else tr("In progress"),
            isSelected,
            newOrders > 0
        )
        if (table.hanging) TableStatusPill(tr("Hanging table"), isSelected, true)
        // The oldest entry wins, and an unparsable timestamp maps to Long.MAX_VALUE so it sorts
        // last. The chip also shows the list size as a count.
        calls.minByOrNull { instantMs(it.createdAt) ?: Long.MAX_VALUE }?.let {
            WaitTimerChip(it.kind, it.createdAt, nowMs, calls.size)
        }
        pays.minByOrNull { instantMs(it.createdAt) ?: Long.MAX_VALUE }?.let {
            WaitTimerChip(it.kind, it.createdAt, nowMs, pays.size)
        }
        sentOrders.minByOrNull { instantMs(it.sentAt) ?: Long.MAX_VALUE }?.let {
            WaitTimerChip("order", it.sentAt, nowMs, sentOrders.size)
        }
    }
}
