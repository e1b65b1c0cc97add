/*
 * Renders one guest order as a card: a coloured status badge, an optional live waiting time, one
 * row per item with quantity, name, options, note and line price, and a total row. After that come
 * actions that depend on status. A declined order shows the waiter's reason and a button that
 * calls declineCancel. A sent order shows a countdown bar with cancel and retry buttons while time
 * is left. The card holds no state of its own beyond remembered click lambdas; everything it shows
 * comes from order, state, left and nowState, and every action goes to the model.
 */
package com.cybefen.guest

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The caller owns left and nowState; this composable only reads them. left drives both the
 * progress fraction (left / 60) and the mm:ss label on the retry button.
 */
@Composable
internal fun OrderCardContent(order: Order, state: UiState, model: AppViewModel, left: Int, nowState: MutableLongState
    ) {
    Column(Modifier.padding(16.dp)) {
        // The three status mappings must list the same statuses. Any status not listed falls back
        // to theme colours and shows its raw string as the label.
        val badgeColor = when (order.status) {
            "sent" -> Color(0xFFFDEBC8)
            "cooking" -> Color(0xFFE1ECF7)
            "confirmed" -> Color(0xFFE2F2E5)
            "declined" -> Color(0xFFFBE3E0)
            else -> MaterialTheme.colorScheme.surfaceVariant
        }
        // Text colours pair with the background colours above, status for status, so each badge
        // keeps its own foreground and background.
        val badgeTextColor = when (order.status) {
            "sent" -> Color(0xFF8A4B00)
            "cooking" -> Color(0xFF1D4E79)
            "confirmed" -> Color(0xFF1E6B34)
            "declined" -> Color(0xFF8A1E14)
            else -> MaterialTheme.colorScheme.onSurfaceVariant
        }
        val badgeLabel = when (order.status) {
            "sent" -> tr("Sent")
            "cooking" -> tr("Kitchen")
            "confirmed" -> tr("Received")
            "declined" -> tr("Declined")
            else -> order.status
        }
        // CircleShape on a Surface that wraps its text gives a pill-shaped badge.
        Surface(color = badgeColor, shape = CircleShape) {
            Text(
                badgeLabel, color = badgeTextColor, fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp)
            )
        }
        // The waiting time needs both conditions: the order is still "sent" and
        // state.showGuestTimer is on.
        if (order.status == "sent" && state.showGuestTimer) {
            // Reading nowState.longValue here makes this composable recompose on each tick, so the
            // waiting time keeps counting up.
            val elapsed = elapsedSeconds(
                order.sentAt,
                nowState.longValue
            )
            // When elapsedSeconds returns null, the waiting line is left out and only the badge
            // shows.
            if (elapsed != null) {
                // The elapsed value is converted with toInt() before formatMmSs turns it into
                // mm:ss.
                Text(
                    "${tr("waiting")} ${formatMmSs(elapsed.toInt())}",
                    fontSize = 13.sp, color = Warn,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.padding(top = 6.dp)
                )
            }
        }
        Spacer(Modifier.height(10.dp))
        // Each item row is followed by a 6dp spacer, including the last one, so the total row sits
        // 6dp plus its own 2dp top padding below the items.
        for (item in order.items) {
            Row(verticalAlignment = Alignment.Top) {
                // The quantity chip uses a fixed 6dp corner radius rather than a circle, so wide
                // quantities stay readable.
                Surface(
                    color = MaterialTheme.colorScheme.surfaceVariant,
                    shape = RoundedCornerShape(6.dp)
                ) {
                    Text(
                        item.qty.toString(),
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(horizontal = 8.dp,
                            vertical = 3.dp)
                    )
                }
                // weight(1f) gives the name column all remaining width, which pushes the line
                // price to the right edge.
                Column(Modifier.weight(1f).padding(start = 8.dp)) {
                    Text(item.name)
                    // Options are joined with ", ", so ["Large", "No ice"] shows as "Large, No
                    // ice".
                    if (item.options.isNotEmpty()) {
                        Text(
                            item.options.joinToString(", "),
                            fontSize = 12.sp,
                            color = Muted
                        )
                    }
                    // Null, empty and whitespace-only notes are all skipped.
                    if (!item.note.isNullOrBlank()) {
                        Text(
                            item.note,
                            fontSize = 12.sp,
                            color = Muted
                        )
                    }
                }
                // The line price is unit price times quantity, so 250 cents with qty 3 gives 750.
                Text(
                    money(item.priceCents * item.qty),
                    fontWeight = FontWeight.SemiBold
                )
            }
            Spacer(Modifier.height(6.dp))
        }
        // An order with no items shows no total row.
        if (order.items.isNotEmpty()) {
            Row(
                verticalAlignment = Alignment.Top,
                modifier = Modifier.padding(top = 2.dp)
            ) {
                // The weight on the label pushes the total amount to the right edge, lining it up
                // with the line prices.
                Text(
                    tr("Total"), fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f)
                )
                // The total sums the same per-line products shown above, so it always matches the
                // listed line prices.
                Text(
                    money(order.items.sumOf {
                        // Example: items at 250 cents with qty 3 and 100 cents with qty 2 sum to
                        // 750 + 200 = 950 cents before money formats it.
                        it.priceCents * it.qty
                    }), fontWeight = FontWeight.Bold
                )
            }
        }
        // The "declined" and "sent" blocks test different values of one status, so at most one
        // action area appears. Orders in "cooking", "confirmed" or any other status show no
        // actions.
        if (order.status == "declined") {
            Spacer(Modifier.height(6.dp))
            // A null declineReason still shows the "Waiter:" prefix with nothing after it.
            Text(
                "${tr("Waiter")}: ${order.declineReason ?: ""}",
                color = Warn
            )
            // The click lambda is remembered with model and order as keys, so a new lambda is made
            // only when either key changes by equality.
            Button(
                onClick = remember(model, order) {
                { model.declineCancel(order.id) }
            },
                modifier = Modifier.fillMaxWidth()
                    .padding(top = 8.dp).height(48.dp)
            ) { Text(tr("Done")) }
        }
        if (order.status == "sent") {
            // Once left reaches zero or below, both cancel buttons give way to the notice to ask
            // the waiter.
            if (left > 0) {
                // The progress lambda is remembered per value of left. Example: left = 30 gives 30
                // / 60 = 0.5, a half-filled bar.
                LinearProgressIndicator(
                    progress = remember(left) { { left / 60f } },
                    color = Color(0xFFF2B544),
                    trackColor = MaterialTheme.colorScheme.surfaceVariant,
                    modifier = Modifier.fillMaxWidth()
                        .padding(top = 10.dp).height(4.dp).clip(CircleShape)
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier.padding(top = 10.dp)
                ) {
                    // Cancel and retry each send the order id to their own model method, and each
                    // click lambda is remembered on the same keys.
                    Button(
                        onClick = remember(model, order) {
                            { model.cancelOrder(order.id) }
                        },
                        modifier = Modifier.weight(1f).height(48.dp)
                    ) { Text(tr("Cancel order")) }
                    // This button's label is the remaining time in mm:ss.
                    OutlinedButton(
                        onClick = remember(model, order) {
                            { model.retryCancel(order.id) }
                        },
                        contentPadding = PaddingValues(
                            horizontal = 8.dp),
                        modifier = Modifier.weight(1f).height(48.dp)
                    ) { Text(formatMmSs(left)) }
                }
            } else {
                // This notice replaces the bar and both buttons in the same place under the items.
                Text(
                    tr("Too late to cancel here. Ask the waiter."),
                    fontSize = 13.sp,
                    modifier = Modifier.padding(top = 8.dp)
                )
            }
        }
    }
}
