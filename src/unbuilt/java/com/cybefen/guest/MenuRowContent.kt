/*
 * Renders one period row from a list of (days, from, to) triples. Every edit writes back into the
 * shared snapshot list at this row's index. Handlers replace the element with a changed copy
 * rather than mutating it, so Compose sees the change. Days are stored as indices into DAYS.
 */
package com.cybefen.guest

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Eine Zeitraum-Zeile des Menü-Dialogs: Tage, von/bis und Entfernen. */
@Composable
internal fun MenuRowContent(
    row: Triple<Set<Int>, String, String>,
    index: Int,
    rows: SnapshotStateList<Triple<Set<Int>, String, String>>,
) {
    Column(modifier = Modifier.padding(8.dp)) {
        // Tage als Chips
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
            // The chip position i is also the value kept in the day set, so reordering DAYS
            // changes what stored indices mean.
            DAYS.forEachIndexed { i, day ->
                val label = tr(day)
                val selected = row.first.contains(i)
                // Tag in der Auswahl umschalten
                val onToggleDay = remember(index, row, i) {
                    {
                        // Toggles membership: with {0, 2}, tapping i = 2 stores {0}, and tapping i
                        // = 1 stores {0, 1, 2}.
                        rows[index] = row.copy(
                            first = if (row.first.contains(i)) row.first - i else row.first + i,
                        )
                    }
                }
                FilterChip(
                    selected = selected,
                    onClick = onToggleDay,
                    label = { Text(label) },
                )
            }
        }
        // von/bis, jeweils höchstens fünf Zeichen
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Anything past five characters is cut, so "12:305" becomes "12:30". No time format is
            // checked here.
            OutlinedTextField(
                value = row.second,
                onValueChange = remember(index, row) { { v: String -> rows[index] = row.copy(second = v.take(5)) } },
                label = { Text(tr("von")) },
                singleLine = true,
                modifier = Modifier.weight(1f),
            )
            OutlinedTextField(
                value = row.third,
                onValueChange = remember(index, row) { { v: String -> rows[index] = row.copy(third = v.take(5)) } },
                label = { Text(tr("bis")) },
                singleLine = true,
                modifier = Modifier.weight(1f),
            )
            // Removes by position, so the later rows shift down one index.
            TextButton(onClick = remember(index) { { rows.removeAt(index) } }) { Text(tr("Entfernen")) }
        }
    }
}
