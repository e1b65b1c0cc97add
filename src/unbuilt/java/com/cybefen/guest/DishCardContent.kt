/*
 * Draws the body of one dish card as a fixed-height row split by weight between an info column and
 * a photo box. The column stacks the name with an optional cart-count badge, a special note, the
 * description, an availability notice, the price and, when hasActions is set, the DishActions
 * controls. A weighted spacer separates the upper text from the bottom block. The photo box shows
 * a cropped image loaded by Coil, or stays a plain surface-coloured block when the dish has no
 * photo URL. The function is an extension on ColumnScope, so it can only be called inside a
 * Column.
 */
package com.cybefen.guest

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

// Card content: the dish info column beside the photo, in a row of fixed
// height (taller when the action buttons are shown). The photo takes
// photoShare of the width, the info column the rest.
@Composable
fun ColumnScope.DishCardContent(
    hasActions: Boolean,
    photoShare: Float,
    dish: Dish,
    speaking: Boolean,
    canSpeak: Boolean,
    onSpeak: () -> Unit,
    inCart: Int
) {
    // The height never grows with the content, so long text is cut off by each Text's maxLines and
    // ellipsis rather than stretching the card.
    Row(
        Modifier
            .fillMaxWidth()
            .height(if (hasActions) 176.dp else 136.dp)
    ) {
        // The two weights add up to 1. With photoShare 0.35 the column gets 65% of the width and
        // the photo 35%. photoShare must lie strictly between 0 and 1, because Compose rejects a
        // weight that is not positive.
        Column(
            Modifier
                .weight(1f - photoShare)
                .fillMaxSize()
                .padding(start = 14.dp, top = 12.dp, end = 26.dp, bottom = 12.dp),
            verticalArrangement = Arrangement.Top
        ) {
            // The in-cart badge sits right after the name.
            Row(verticalAlignment = Alignment.Top) {
                // weight(1f) gives the name all the width the badge doesn't need, so a long name
                // wraps to two lines and then ends in an ellipsis.
                Text(dish.name,
                    Modifier.weight(1f),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis)
                // A count of zero or less shows no badge at all.
                if (inCart > 0) {
                    // The first padding is a gap outside the pill; the padding after clip and
                    // background is inner space around the number.
                    Text("$inCart",
                        Modifier
                            .padding(start = 6.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .background(Color(0xFFF2B544))
                            .padding(horizontal = 7.dp, vertical = 1.dp),
                        color = Ink,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold)
                }
            }
            if (dish.isSpecial)
                // A null or blank note falls back to the plain label. Otherwise tr fills the
                // {note} placeholder from the named pair.
                Text(if (dish.specialNote.isNullOrBlank()) tr("Today's special")
                     else tr("Today's special: {note}", "note" to dish.specialNote),
                    color = Color(0xFFB3261E),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis)
            // A blank description is left out, so it takes no empty line.
            if (dish.description.isNotBlank())
                Text(dish.description,
                    Modifier.padding(top = 2.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 13.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis)
            // The spacer takes the leftover height, which pushes the availability notice, price
            // and actions to the bottom of the column.
            Spacer(Modifier.weight(1f))
            // A stopped item is shown as unavailable; otherwise an item that
            // can't be ordered now shows when it opens, or a plain notice.
            if (dish.isStopped)
                Text(tr("Unavailable"),
                    color = Warn,
                    fontSize = 12.sp)
            else if (!dish.available)
                // opensText is shown untranslated. Only an empty string falls back to the generic
                // notice.
                Text(if (dish.opensText.isEmpty()) tr("Not available right now") else dish.opensText,
                    color = Warn,
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis)
            // Price row.
            Row(verticalAlignment = Alignment.Bottom) {
                // money turns the integer cent amount into display text.
                Text(money(dish.priceCents),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold)
                // The regular price is struck through when it's higher than
                // the current price.
                dish.regularPriceCents?.takeIf { it > dish.priceCents }?.let { regular ->
                    Text(money(regular),
                        Modifier.padding(start = 6.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp,
                        textDecoration = TextDecoration.LineThrough)
                }
            }
            // Only the taller 176.dp row leaves room for these controls under the price.
            if (hasActions) {
                Spacer(Modifier.height(8.dp))
                DishActions(dish, speaking, canSpeak, onSpeak)
            }
        }
        Box(Modifier
            .weight(photoShare)
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surfaceVariant),
            contentAlignment = Alignment.TopStart) {
            // Copying the property into a local val lets the null check smart-cast it for
            // AsyncImage.
            val url = dish.photoUrl
            // Crop scales the image to cover the whole box and trims what overflows. The dish name
            // serves as the accessibility description.
            if (url != null) AsyncImage(model = url, contentDescription = dish.name,
                contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
        }
    }
}
