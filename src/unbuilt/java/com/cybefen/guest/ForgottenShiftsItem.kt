/*
 * Renders a lazy-list item where the owner sets how many hours pass before a shift ends by itself.
 * The typed text is kept in a MutableState supplied by the caller, so the caller owns the value.
 * The save button passes the parsed number to the view model's saveShiftHours.
 */
package com.cybefen.guest

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ForgottenShiftsItem(
    private val vm: OwnerViewModel,
    private val hours: MutableState<String>,
) : @Composable LazyItemScope.() -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope,
    ) {
        Text(
            text = tr("Forgotten shifts"),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(top = 12.dp),
        )
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = tr("A shift ends by itself after"),
                fontSize = 13.sp,
            )
            // Non-digits are dropped on each edit, so pasting "1a2" stores "12", and "123" is cut
            // to "12".
            OutlinedTextField(
                value = hours.value,
                onValueChange = { value ->
                    // Keep at most two digits
                    hours.value = value.filter { c -> c.isDigit() }.take(2)
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                ),
                singleLine = true,
                modifier = Modifier.width(72.dp),
            )
            Text(
                text = tr("hours (4 to 24)."),
                fontSize = 13.sp,
            )
        }
        // An empty field gives null here, which becomes 0 and so counts as out of range.
        val h = hours.value.toIntOrNull() ?: 0
        val inRange = h in 4..24
        // The plain toInt in the click handler only runs while the button is enabled, which needs
        // the text to parse to a number from 4 to 24; "3" or an empty field keep it disabled.
        Button(
            onClick = { vm.saveShiftHours(hours.value.toInt()) },
            enabled = inRange,
            modifier = Modifier.padding(top = 4.dp),
        ) {
            Text(tr("Save"))
        }
    }
}
