/*
 * Draws one row of the voice-order confirmation list from a draft row, the dish it matched (if
 * any) and the UI state. Editing rows turn the minus, plus and remove buttons into calls on the
 * view model, and the row keeps no state of its own. Rows that open the dish page show only a
 * chevron.
 */
package com.cybefen.guest

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** One draft row: a chevron when it opens the dish page, otherwise quantity and remove controls. */
@Composable
fun ColumnScope.VoiceConfirmRow(vm: AppViewModel, row: VoiceDraftRow, dish: Dish?, state: UiState, opensPage: Boolean) {
    Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            // Falls back to the draft row's own name when no dish matched, so an unmatched row
            // still shows what was heard.
            Text(dish?.name ?: row.name, fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            // A row needing a choice shows that note instead of a price; otherwise the price line
            // appears only when a dish is known, computed by unitCents with an empty list as its
            // second argument.
            if (row.needsChoice) Text(tr("Needs a choice"), fontSize = 12.sp, color = Muted)
            else if (dish != null) Text(money(state.unitCents(dish, emptyList())), fontSize = 12.sp, color = Muted)
        }
        // When opensPage is true, no quantity or remove controls are drawn.
        if (opensPage) {
            Text("›", color = Muted, fontSize = 26.sp, modifier = Modifier.padding(start = 8.dp))
        } else {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Sends qty minus one without a lower bound, so a row at 1 asks for 0; what
                // happens at zero or below is decided by voiceSetQty.
                OutlinedButton({ vm.voiceSetQty(row.dishId, row.qty - 1) }, modifier = Modifier.size(36.dp), shape = CircleShape, contentPadding = PaddingValues(0.dp)) { Text("−") }
                Text("${row.qty}", modifier = Modifier.padding(horizontal = 8.dp), fontWeight = FontWeight.Bold)
                OutlinedButton({ vm.voiceSetQty(row.dishId, row.qty + 1) }, modifier = Modifier.size(36.dp), shape = CircleShape, contentPadding = PaddingValues(0.dp)) { Text("+") }
            }
            // Removal is keyed by dishId, not by the row's position in the list.
            TextButton({ vm.voiceRemoveRow(row.dishId) }) { Text(tr("Remove"), fontSize = 12.sp, color = Muted) }
        }
    }
}
