package com.cybefen.guest

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// allergen keys and their display labels
val ALLERGENS = listOf(
    "milk" to "Milk", "egg" to "Egg", "fish" to "Fish", "shellfish" to "Shellfish",
    "tree_nuts" to "Tree nuts", "peanuts" to "Peanuts", "wheat" to "Wheat",
    "soy" to "Soy", "gluten" to "Gluten", "sesame" to "Sesame",
)

// diet tag keys and their display labels
val DIET_TAGS = listOf(
    "vegetarian" to "Vegetarian", "kosher" to "Kosher", "halal" to "Halal",
    "chef_pick" to "Chef's pick",
)

/**
 * Keys cover 1..5, the same range spiceText clamps any level to.
 */
val SPICE_WORDS = mapOf(1 to "Mild", 2 to "Mild-medium", 3 to "Medium", 4 to "Hot", 5 to "Very hot")

// an allergen key as shown: underscores become spaces, translated, first letter capitalized
fun allergenLabel(key: String): String =
    tr(key.replace('_', ' ')).replaceFirstChar { it.uppercase() }

// spice level as "Spice n/5", clamped to 1..5
fun spiceText(level: Int): String = "${tr("Spice")} ${level.coerceIn(1, 5)}/5"

// the marks an item carries in the menu: diet tags (except chef's pick) and spice level as small chips
@Composable
fun DishMarks(tags: List<String>, spice: Int?) {
    // Chips follow DIET_TAGS order, not the order of tags; unknown keys are dropped and a
    // duplicated tag shows once.
    val shown = DIET_TAGS.filter { it.first in tags && it.first != "chef_pick" }
    // With nothing to show, no Row is emitted, so no empty 4dp gap is left under the item.
    if (shown.isEmpty() && spice == null) return
    Row(Modifier.padding(top = 4.dp), horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
        shown.forEach { (_, label) ->
            Text(
                tr(label),
                Modifier.clip(RoundedCornerShape(6.dp)).background(Color(0xFFE3F1E4)).padding(horizontal = 6.dp, vertical = 2.dp),
                color = Color(0xFF1B5E20), fontSize = 10.sp, fontWeight = FontWeight.SemiBold,
            )
        }
        // Only null hides the chip; 0 or a negative level still shows as 1/5, and 9 as 5/5.
        if (spice != null) {
            Text(
                spiceText(spice),
                Modifier.clip(RoundedCornerShape(6.dp)).background(Color(0xFFFCE8E1)).padding(horizontal = 6.dp, vertical = 2.dp),
                color = Color(0xFF8A2A12), fontSize = 10.sp,
            )
        }
    }
}
