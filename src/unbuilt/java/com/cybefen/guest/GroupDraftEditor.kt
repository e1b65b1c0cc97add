/*
 * Renders an editor for one GroupDraft and writes each edit straight back into it: the name, the
 * single or multi kind, the required flag, the maximum picks and the list of label and price
 * choices. Local remembered state mirrors the scalar fields so the inputs show what was typed,
 * while choices are read from and written to g.choices directly. Removing the group changes the
 * shared groups list at index gi.
 */
package com.cybefen.guest

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/** Card content for editing one option group of the options dialog. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable internal fun GroupDraftEditor(g: GroupDraft, gi: Int, groups: SnapshotStateList<GroupDraft>) {
    Column(Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // remember(g) keys these local copies on the draft, so a different draft object resets
        // them from its own fields instead of keeping the previous group's values.
        var name by remember(g) { mutableStateOf(g.name) }
        var kind by remember(g) { mutableStateOf(g.kind) }
        var required by remember(g) { mutableStateOf(g.required) }
        var max by remember(g) { mutableStateOf(g.max) }
        // Input is cut to 60 characters before it is stored, so the local state and g.name always
        // hold the same shortened value.
        OutlinedTextField(name, { name = it.take(60); g.name = name }, modifier = Modifier.fillMaxWidth(), label = { Text(tr("group_name")) }, placeholder = { Text(tr("group_name_hint")) }, singleLine = true)
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // The two chips set kind to "single" or "multi"; any other value coming in from g
            // leaves both chips unselected until one is tapped.
            FilterChip(selected = kind == "single", onClick = { kind = "single"; g.kind = kind }, label = { Text(tr("single")) })
            FilterChip(selected = kind == "multi", onClick = { kind = "multi"; g.kind = kind }, label = { Text(tr("multi")) })
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(required, { required = it; g.required = it })
            Text(tr("required"), modifier = Modifier.weight(1f))
            // The max field appears only for "multi", but switching back to "single" leaves g.max
            // as it was last typed.
            if (kind == "multi") {
                // Maximum number of picks: digits only, at most two
                OutlinedTextField(max, { max = it.filter { c -> c.isDigit() }.take(2); g.max = max }, modifier = Modifier.width(90.dp), label = { Text(tr("max")) }, placeholder = { Text("0") }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), singleLine = true)
            }
        }
        // Each choice is a (label, price) pair; an edit replaces the pair at index i and takes the
        // other half from the current list entry, not from the destructured copy.
        g.choices.forEachIndexed { i, (label, price) ->
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(label, { g.choices[i] = it.take(60) to g.choices[i].second }, modifier = Modifier.weight(1f), placeholder = { Text(tr("choice")) }, singleLine = true)
                // Price: digits and decimal separators only, at most eight characters
                OutlinedTextField(price, { g.choices[i] = g.choices[i].first to it.filter { c -> c.isDigit() || c == '.' || c == ',' }.take(8) }, modifier = Modifier.width(112.dp), prefix = { Text(tr("currency")) }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal), singleLine = true)
                // For example, removing the only choice of a group leaves it with the single pair
                // ("", "0").
                TextButton(onClick = {
                    g.choices.removeAt(i)
                    // A group always keeps at least one choice
                    if (g.choices.isEmpty()) g.choices.add("" to "0")
                }) { Text(tr("remove")) }
            }
        }
        Row {
            // A new choice starts with an empty label and the price "0", the same pair that
            // refills a group after its last choice is removed.
            TextButton(onClick = { g.choices.add("" to "0") }) { Text("+ ${tr("add")}") }
            Spacer(Modifier.weight(1f))
            // The group is removed by position, so gi must be its current index in groups;
            // otherwise another draft is deleted.
            TextButton(onClick = { groups.removeAt(gi) }) { Text(tr("remove_group")) }
        }
    }
}
