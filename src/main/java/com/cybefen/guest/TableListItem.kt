/*
 * Draws one row of a lazy staff table list, followed by a thin divider. The row shows the table
 * number, a status line and, for occupied tables, the amount due. It looks up its table by index
 * in items, then counts that session's sent orders, unacknowledged calls and payments from board
 * to build the status text and set how strongly it stands out. A row is highlighted when its
 * session matches state.selectedSession, and tapping an occupied row passes its session id to
 * vm.select.
 */
package com.cybefen.guest

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class TableListItem(
    private val items: List<BoardTable>,
    private val board: Board,
    private val state: StaffState,
    private val vm: StaffViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items; an out-of-range index throws.
        val table = items[index]
        val sessionId = table.sessionId
        // Only orders with status "sent" count as new; calls count until acknowledgedAt is set.
        val newOrders = board.orders.count { it.sessionId == sessionId && it.status == "sent" }
        val calls = board.calls.count { it.sessionId == sessionId && it.acknowledgedAt == null }
        val payments = board.payments.count { it.sessionId == sessionId }
        // The null check means a free table is never shown as selected, whatever selectedSession
        // holds.
        val selected = sessionId != null && sessionId == state.selectedSession
        // Free tables have no session, so clicking is disabled for them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(if (selected) Brand else Color.White)
                .clickable(enabled = sessionId != null) { vm.select(sessionId) }
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val textColor = if (selected) Color.White else Ink
            Column(Modifier.weight(1f)) {
                Text(
                    "Table ${table.number}",
                    color = textColor,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                )
                // Summarises pending activity for an occupied table
                val status = if (sessionId == null) {
                    "Free"
                } else {
                    // For example, 2 new orders, 1 call and no payments give "2 new · calling";
                    // all zero gives "In progress".
                    listOfNotNull(
                        if (newOrders > 0) "$newOrders new" else null,
                        if (calls > 0) "calling" else null,
                        if (payments > 0) "payment" else null,
                    ).joinToString(" \u00b7 ").ifEmpty { "In progress" }
                }
                // Any pending item turns the status Warn-coloured and semibold, unless the row is
                // selected.
                val pending = newOrders + calls + payments > 0
                Text(
                    status,
                    color = if (selected) Color.White else if (pending) Warn else Muted,
                    fontSize = 13.sp,
                    fontWeight = if (pending) FontWeight.SemiBold else FontWeight.Normal,
                )
            }
            if (sessionId != null) {
                Text(money(table.dueCents), color = textColor, fontWeight = FontWeight.SemiBold)
            }
        }
        // The 1 dp divider is drawn after every row, including the last.
        Box(
            Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(Color(0xFFEEF0EC))
        )
    }
}
