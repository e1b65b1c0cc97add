/*
 * Lays out the cart dialog body in one padded column: a total row, a full-width submit button and
 * a close button. Submit is enabled only when the cart has lines and the state is not busy. Its
 * click runs save-changes or send-order on the view model, matching the label that CartSubmitLabel
 * picks from the same editing flag. Close hides the cart through the view model. The total arrives
 * already in cents and is formatted by money.
 */
package com.cybefen.guest

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private class CartDialogContent(
    private val lines: List<Map.Entry<String, CartLine>>,
    private val state: UiState,
    private val editing: Boolean,
    private val model: AppViewModel,
    private val totalCents: Int
) {
    @Composable
    fun Content() {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            Arrangement.Top,
            Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    tr("Total"),
                    modifier = Modifier.weight(1f),
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 16.sp
                )
                Text(
                    money(totalCents),
                    fontWeight = FontWeight.Bold,
                    fontSize = 18.sp
                )
            }
            // An empty cart or an operation in progress disables submit, so a second tap does
            // nothing while the state is busy.
            val canSend = lines.isNotEmpty() && !state.busy
            val submitLabel = CartSubmitLabel(editing)
            val onSubmitClick =
                remember(editing, model) {
                    {
                        if (editing) {
                            model.saveOrderChanges()
                        } else {
                            model.sendOrder()
                        }
                        // The trailing Unit fixes the lambda's inferred type as () -> Unit,
                        // whatever the two view-model calls return.
                        Unit
                    }
                }
            Button(
                onClick = onSubmitClick,
                enabled = canSend,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp)
                    .height(52.dp),
                contentPadding = ButtonDefaults.ContentPadding,
                border = null,
                colors = ButtonDefaults.buttonColors(),
                elevation = ButtonDefaults.buttonElevation(),
                interactionSource = null,
                content = {
                    submitLabel.apply { Label() }
                }
            )
            val onCancelClick =
                remember(model) {
                    {
                        model.showCart(false)
                        Unit
                    }
                }
            TextButton(
                onClick = onCancelClick,
                modifier = Modifier.fillMaxWidth(),
                enabled = true,
                colors = ButtonDefaults.textButtonColors(),
                elevation = null,
                border = null,
                contentPadding = ButtonDefaults.TextButtonContentPadding,
                interactionSource = null,
                content = {
                    Text(tr("Close"))
                }
            )
        }
    }
}
