/*
 * Renders a compact summary card for one transcript: a header row with its formatted creation time
 * and a mode label, then optional lines for phrase count, a sent order and the first guest phrase.
 * Labels go through tr, and the time goes through agentWhen with zone tz.
 */
package com.cybefen.guest

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun ColumnScope.AgentDialogBody(t: OwnerTranscript, tz: String) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) lets the time fill the spare width, pushing the mode label to the right
            // edge.
            Text(
                agentWhen(t.createdAt, tz),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f)
            )
            // Only the exact mode "browse" gets the link label; any other value shows the table
            // label.
            Text(
                if (t.mode == "browse") tr("By link") else tr("At the table"),
                color = MaterialTheme.colorScheme.primary,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
        // Count the listed turns, else fall back to the stored count.
        val turnsN = if (t.turns.isNotEmpty()) t.turns.size else t.turnsCount
        // The line is hidden when the count is zero: three listed turns show 3 whatever turnsCount
        // holds.
        if (turnsN > 0) {
            Text(tr("Phrases: {n}", "n" to turnsN.toString()), color = AgentMuted, fontSize = 13.sp)
        }
        // A null, empty or whitespace-only order id hides this note.
        if (!t.orderId.isNullOrBlank()) {
            Text(tr("An order was sent from this dialog"), color = AgentMuted, fontSize = 13.sp)
        }
        // Previews only the first turn whose role is exactly "guest", cut to two lines with an
        // ellipsis; with no guest turn nothing is shown.
        t.turns.firstOrNull { it.role == "guest" }?.let { g ->
            Text(
                g.text,
                fontSize = 13.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
