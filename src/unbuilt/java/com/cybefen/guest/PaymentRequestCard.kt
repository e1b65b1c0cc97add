/*
 * Shows one pending payment request as a card with its amount, tip, method and a wait timer, plus
 * actions that settle it through the view model. Confirming passes the method named on the pressed
 * button, so it may differ from the method the guest asked for. nowMs comes from the caller, so
 * the timer only moves when the card is recomposed with a newer value.
 */
package com.cybefen.guest

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class PaymentRequestCard(
    private val payment: BoardPayment,
    private val nowMs: Long,
    private val vm: StaffViewModel
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Any method value other than "cash" is labelled card, so an unexpected value
                    // such as "voucher" still reads as card.
                    Text(
                        "${tr("Payment requested")}: ${money(payment.amountCents)} + ${tr("tip")} ${money(payment.tipCents)}" +
                            " (${if (payment.method == "cash") tr("cash") else tr("card")})",
                        modifier = Modifier.weight(1f),
                        fontWeight = FontWeight.SemiBold
                    )
                    // Called without a count argument, unlike the table card chips, because this
                    // card covers a single payment.
                    WaitTimerChip(payment.kind, payment.createdAt, nowMs)
                }
                Text(
                    tr("Take it on your terminal or in cash, then mark it paid."),
                    fontSize = 13.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top, modifier = Modifier.padding(top = 8.dp)) {
                    Button(onClick = { vm.confirmPayment(payment.id, "card") }) { Text(tr("Paid by card")) }
                    Button(onClick = { vm.confirmPayment(payment.id, "cash") }) { Text(tr("Paid in cash")) }
                    // Rejects by id alone, with no method, so the request is settled as not
                    // received rather than paid.
                    TextButton(onClick = { vm.rejectPayment(payment.id) }) { Text(tr("Not received")) }
                }
            }
    }
}
