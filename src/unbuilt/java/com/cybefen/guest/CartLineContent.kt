/*
 * Renders one cart line as a card: an optional photo, the dish name, chosen options and unit
 * price, then the line total with minus and plus buttons, and below them a note area. Quantity and
 * note edits go to the model by the line's key, so this composable holds no cart data of its own.
 * The only local UI state is the shared set in noteOpen, which records which lines currently show
 * the note editor; all lines read and write that one set.
 */
package com.cybefen.guest

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircleOutline
import androidx.compose.material.icons.filled.RemoveCircleOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

/**
 * The key is passed to every model call and is also what noteOpen stores. The dish and state
 * supply names and prices, so line itself only contributes option ids, quantity and note.
 */
@Composable
internal fun ColumnScope.CartLineContent(
    key: String,
    line: CartLine,
    model: AppViewModel,
    dish: Dish,
    state: UiState,
    noteOpen: MutableState<Set<String>>,
) {
    Column(Modifier.padding(12.dp)) {
        Row(verticalAlignment = Alignment.Top) {
            if (dish.photoUrl != null) {
                AsyncImage(model = dish.photoUrl, contentDescription = dish.name,
                    modifier = Modifier.size(56.dp).clip(RoundedCornerShape(12.dp)),
                    contentScale = ContentScale.Crop)
            }
            // The start padding uses the same null check as the photo, so the text sits flush left
            // when there is no image.
            Column(Modifier.weight(1f).padding(start = if (dish.photoUrl != null) 12.dp else 0.dp)) {
                Text(dish.name, fontWeight = FontWeight.SemiBold,
                    maxLines = 2, overflow = TextOverflow.Ellipsis)
                // Options text is shown only when at least one name resolves, so a plain dish
                // shows just the name and price.
                val opts = state.optionNames(dish, line.optionIds)
                if (opts.isNotEmpty()) Text(opts.joinToString(", "), color = Muted, fontSize = 12.sp)
                Text(money(state.unitCents(dish, line.optionIds)), color = Muted, fontSize = 12.sp)
            }
            Column(horizontalAlignment = Alignment.End) {
                // The line total is the unit price times quantity, for example 450 cents times 3
                // gives 1350 cents, which is then passed to money.
                Text(money(state.unitCents(dish, line.optionIds) * line.qty), fontWeight = FontWeight.Bold)
                Row(Modifier.padding(top = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Both buttons identify the line only by key. The model decides how the
                    // quantity changes.
                    OutlinedButton(onClick = { model.removeLine(key) }, modifier = Modifier.size(36.dp),
                        contentPadding = PaddingValues(0.dp), shape = CircleShape) {
                        Icon(Icons.Filled.RemoveCircleOutline, null) }
                    Text(line.qty.toString(), fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(horizontal = 8.dp))
                    OutlinedButton(onClick = { model.addLine(key) }, modifier = Modifier.size(36.dp),
                        contentPadding = PaddingValues(0.dp), shape = CircleShape) {
                        Icon(Icons.Filled.AddCircleOutline, null) }
                }
            }
        }
        // Assigning openNote replaces the whole set, because set plus and minus return a new set.
        // That assignment to the MutableState is what triggers recomposition; mutating the set in
        // place would not.
        var openNote by noteOpen; val showNote = key in openNote
        // There are three cases: the editor is open, a saved note is shown as a chip, or the add
        // button is shown.
        if (showNote) {
            // Every keystroke is sent to the model, and the field always shows line.note, so the
            // typed text appears only after the model updates the line.
            OutlinedTextField(value = line.note, onValueChange = { model.setLineNote(key, it) },
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp), singleLine = true,
                textStyle = TextStyle(fontSize = 13.sp),
                placeholder = { Text("Example: no ketchup") })
            // Hiding only closes the editor. The note text stays on the line, so a non-blank note
            // then shows as the chip.
            TextButton(onClick = { openNote = openNote - key }) { Text("Hide note") }
        } else if (line.note.isNotBlank()) {
            Surface(modifier = Modifier.padding(top = 8.dp).clickable { openNote = openNote + key },
                shape = CircleShape, color = MaterialTheme.colorScheme.surfaceVariant) {
                Text("Note: ${line.note}  · edit",
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                    fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        } else {
            // Reached when the note is blank, and a note of only whitespace counts as blank.
            TextButton(onClick = { openNote = openNote + key },
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 2.dp),
                modifier = Modifier.padding(top = 4.dp)) { Text("+ add note", color = Muted, fontSize = 12.sp) }
        }
    }
}
