/*
 * Renders one lazy-list row by taking the item at index and showing it as a TableCard whose
 * callback selects that table's session.
 */
package com.cybefen.guest

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

private class TableListItemContent(
    private val items: List<Any?>,
    private val state: StaffState,
    private val nowMs: Long,
    private val vm: StaffViewModel,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        // Every entry in items must be a BoardTable, or this cast throws ClassCastException.
        val table = items[index] as BoardTable
        TableCard(state, table, nowMs, { vm.select(table.sessionId) })
    }
}
