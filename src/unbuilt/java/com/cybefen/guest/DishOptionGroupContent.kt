/*
 * Draws one option group of a dish: a header with its name and a required/optional note, then one
 * clickable row per choice, then a Clear button in some cases. The current selection arrives as
 * `chosen`, and every change goes through vm.pick. Because the checkbox and radio button get null
 * callbacks, the row's clickable is the only input.
 */
package com.cybefen.guest

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
private fun ColumnScope.DishOptionGroupContent(
    group: OptionGroup,
    chosen: Set<String>,
    vm: AppViewModel,
    state: UiState,
    dish: Dish,
) {
    Column(Modifier.padding(12.dp)) {
        Text(group.name, fontWeight = FontWeight.SemiBold)
        // For a multi group with maxSelect 3, the subtitle is the required or optional text, then
        // " · ", then tr of "up to {n}" with n set to "3".
        Text(
            (if (group.required) tr("required") else tr("optional")) +
                (if (group.multi && group.maxSelect != null) " · " + tr(
                "up to {n}",
                "n" to "${group.maxSelect}"
            ) else ""), color = Muted, fontSize = 12.sp
        )
        group.choices.forEach { choice ->
            val selected = choice.id in chosen
            // Only unselected choices are blocked. With maxSelect 2 and two chosen, the other rows
            // disable, but the chosen ones stay clickable so they can be unchecked.
            val limitReached =
                group.multi && group.maxSelect != null && chosen.size >= group.maxSelect && !selected
            // Ordering must be possible, and the dish must be available and not stopped.
            val enabled = state.canOrder && !limitReached && !dish.isStopped && dish.available
            Row(
                Modifier.fillMaxWidth().clickable(enabled) {
                    // A single-choice row always passes true, even when it is already selected. A
                    // multi row passes true to add and false to remove.
                    vm.pick(
                        group,
                        choice.id,
                        !group.multi || !selected
                    )
                }.padding(vertical = 2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The checkbox's enabled flag reflects only limitReached, not the row's full
                // enabled state.
                if (group.multi) Checkbox(
                    checked = selected,
                    onCheckedChange = null,
                    enabled = !limitReached
                )
                else RadioButton(selected = selected, onClick = null)
                Text(
                    choice.name,
                    Modifier.weight(1f).padding(start = 8.dp)
                )
                // A zero or negative delta shows no price text.
                if (choice.priceDeltaCents > 0) Text(
                    "+" + money(choice.priceDeltaCents),
                    color = Muted
                )
            }
        }
        // An optional single-choice group can be cleared again
        if (!group.required && !group.multi && chosen.isNotEmpty())
            // Passes false with the first chosen id.
            TextButton({ vm.pick(group, chosen.first(), false) }, { Text(tr("Clear")) })
    }
}
