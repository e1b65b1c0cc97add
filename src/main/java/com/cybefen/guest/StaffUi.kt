/*
 * Compose screens for restaurant staff: a sign-in form, then a board of tables with a detail pane
 * for one table's open calls, payment requests and orders. StaffApp collects the view model's
 * state once and passes it down. StaffLogin, StaffHome, TableList and TableDetail only read that
 * state and send every action back through the view model, which emits new state. Table selection
 * lives in state.selectedSession and is changed with vm.select. The only local UI state is the
 * sign-in fields, the order being declined and the decline dialog's custom text.
 */
package com.cybefen.guest

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Amber text color, used for guest calls and for item and order notes.
 */
internal val Warn = Color(0xFF8A4B00)

/**
 * Grey for secondary text such as totals, hints and empty-list placeholders.
 */
internal val Muted = Color(0xFF5A665F)

/** A snackbar host that shows each new [message] once, then clears it. */
@Composable
fun messageSnackbar(message: String?, clearMessage: () -> Unit): SnackbarHostState {
    // Remembered so the same host, and any snackbar it is showing, survives recomposition.
    val snackbar = remember { SnackbarHostState() }

    // Keyed on the message text. A new message restarts the effect and cancels a snackbar that is
    // still showing. In that case clearMessage is skipped for the old message, and the new one
    // replaces it.
    LaunchedEffect(message) {
        message?.let {
            snackbar.showSnackbar(it)
            // Runs only after showSnackbar returns, when the snackbar is dismissed or times out.
            // Setting the message back to null restarts the effect with null, which does nothing.
            // Because of that reset, the same text can be shown again later.
            clearMessage()
        }
    }
    return snackbar
}

@Composable
fun StaffApp(vm: StaffViewModel, onExit: () -> Unit) {
    // Every new state emitted by the view model recomposes the whole staff tree below.
    val state by vm.state.collectAsState()
    val snackbar = messageSnackbar(state.message, vm::clearMessage)

    // Pedir permiso de notificaciones (Android 13+) al entrar.
    val askNotifications = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { }
    // Keyed on loggedIn, so the request is launched on each change to signed in. The result
    // callback is empty, so refusing the permission changes nothing here.
    LaunchedEffect(state.loggedIn) {
        if (state.loggedIn && android.os.Build.VERSION.SDK_INT >= 33) {
            askNotifications.launch(android.Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    // Polling: mientras un camarero está conectado, refrescamos cada 20s.
    LaunchedEffect(state.loggedIn) {
        // The delegated state is read afresh on each pass, so the loop stops after signing out.
        // The change of key also cancels it. The first refresh comes 20 s after sign-in, not at
        // once.
        while (state.loggedIn) {
            kotlinx.coroutines.delay(20_000)
            vm.refresh()
        }
    }

    Scaffold(snackbarHost = { SnackbarHost(snackbar) }, containerColor = MaterialTheme.colorScheme.background) { pad ->
        Box(Modifier.padding(pad).fillMaxSize()) {
            if (!state.loggedIn) StaffLogin(state, vm, onExit)
            else StaffHome(state, vm)
            // Drawn after the screen inside the same Box, so the spinner sits on top of the login
            // or home content while busy.
            if (state.busy) Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }
    }
}

@Composable
fun StaffLogin(state: StaffState, vm: StaffViewModel, onExit: () -> Unit) {
    // Plain remember, not rememberSaveable, so typed credentials are lost if the activity is
    // recreated.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    Column(
        Modifier.fillMaxSize().padding(24.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("Staff sign in", fontSize = 28.sp, fontWeight = FontWeight.Bold, color = brand)
        Spacer(Modifier.height(20.dp))
        OutlinedTextField(
            value = email, onValueChange = { email = it }, label = { Text("Email") },
            singleLine = true, modifier = Modifier.widthIn(max = 420.dp).fillMaxWidth(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
        )
        Spacer(Modifier.height(8.dp))
        OutlinedTextField(
            value = password, onValueChange = { password = it }, label = { Text("Password") },
            singleLine = true, modifier = Modifier.widthIn(max = 420.dp).fillMaxWidth(),
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        )
        Spacer(Modifier.height(16.dp))
        // The email must contain a non-space character. The password only needs to be non-empty,
        // so spaces count. Disabled while a request is running, which blocks double submits.
        Button(
            onClick = { vm.login(email, password) },
            enabled = email.isNotBlank() && password.isNotEmpty() && !state.busy,
            modifier = Modifier.widthIn(max = 420.dp).fillMaxWidth().height(56.dp),
        ) { Text("Sign in") }
        TextButton(onClick = onExit) { Text("Back") }
    }
}

@Composable
fun StaffHome(state: StaffState, vm: StaffViewModel) {
    BoxWithConstraints(Modifier.fillMaxSize()) {
        // The width picks the layout: 720 dp or more gives list and detail side by side, and
        // anything narrower (such as 400 dp) shows one pane at a time.
        val wide = maxWidth >= 720.dp
        // The null check keeps a null selectedSession from matching a table that has no session.
        // If a refresh drops the selected table from the board, selected becomes null and the list
        // or placeholder returns.
        val selected = state.board.tables.firstOrNull { it.sessionId != null && it.sessionId == state.selectedSession }
        if (wide) {
            Row(Modifier.fillMaxSize()) {
                // At 1000 dp wide the list gets 380 dp and the detail pane 620 dp.
                Box(Modifier.weight(0.38f).fillMaxSize()) { TableList(state, vm) }
                Box(Modifier.weight(0.62f).fillMaxSize().background(Color.White)) {
                    if (selected != null) TableDetail(state, vm, selected, back = false)
                    else Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text("Select a table", color = Muted)
                    }
                }
            }
        } else {
            // On narrow screens the detail replaces the list, and its Back button clears the
            // selection.
            if (selected != null) TableDetail(state, vm, selected, back = true)
            else TableList(state, vm)
        }
    }
}

@Composable
fun TableList(state: StaffState, vm: StaffViewModel) {
    Column(Modifier.fillMaxSize()) {
        Surface(tonalElevation = 2.dp) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Tables", fontSize = 22.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                TextButton(onClick = vm::refresh) { Text("Refresh") }
                TextButton(onClick = { vm.logout() }) { Text("Sign out") }
            }
        }
        val board = state.board
        val tables = board.tables
        LazyColumn(Modifier.weight(1f)) {
            // The row renderer is built once for the list content and called per index. Rows are
            // keyed by table id, so they keep their identity when a refresh reorders tables. Ids
            // must be unique, or LazyColumn fails.
            val row = TableListItem(tables, board, state, vm)
            items(tables.size, key = { tables[it].id }) { index -> row(this, index) }
        }
    }
}

/**
 * Maps the server's order status to a staff label. Any status not listed is shown as the raw
 * string.
 */
private fun orderStatus(status: String) = when (status) {
    "sent" -> "New order"
    "confirmed" -> "Confirmed"
    "cooking" -> "Cooking"
    "served" -> "Served"
    "declined" -> "Sent back to the guest"
    else -> status
}

@Composable
fun TableDetail(state: StaffState, vm: StaffViewModel, table: BoardTable, back: Boolean) {
    // A table without a session draws nothing, so the detail pane stays empty.
    val sessionId = table.sessionId ?: return
    val orders = state.board.orders.filter { it.sessionId == sessionId }
    // Only calls with no acknowledgedAt are shown. Handling a call makes it disappear after the
    // next state update.
    val calls = state.board.calls.filter { it.sessionId == sessionId && it.acknowledgedAt == null }
    // All payments for the session are shown, with no filter on status.
    val payments = state.board.payments.filter { it.sessionId == sessionId }
    // A non-null value opens DeclineDialog for that order.
    var declining by remember { mutableStateOf<BoardOrder?>(null) }

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (back) TextButton(onClick = { vm.select(null) }) { Text("Back") }
            Text("Table ${table.number}", fontSize = 24.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
        }
        Text("Bill ${money(table.dueCents)} · paid ${money(table.paidCents)}", color = Muted)

        calls.forEach { call ->
            Card(colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF3DC))) {
                Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("The guest is calling${call.reason?.let { ": $it" } ?: ""}", color = Warn, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                    Button(onClick = { vm.handleCall(call.id) }) { Text("Handle") }
                }
            }
        }

        payments.forEach { p ->
            Card(colors = CardDefaults.cardColors(containerColor = Color(0xFFE8EEF8))) {
                Column(Modifier.padding(16.dp)) {
                    // Any method other than "cash", including null, is labelled card.
                    val how = if (p.method == "cash") "cash" else "card"
                    Text("Payment requested: ${money(p.amountCents)} + tip ${money(p.tipCents)} ($how)", fontWeight = FontWeight.SemiBold)
                    Text("Take it on your terminal or in cash, then mark it paid.", color = Muted, fontSize = 13.sp)
                    Row(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                        // Each button sends the method actually taken, which can differ from the
                        // method the guest requested.
                        Button(onClick = { vm.confirmPayment(p.id, "card") }) { Text("Card paid") }
                        Button(onClick = { vm.confirmPayment(p.id, "cash") }) { Text("Cash paid") }
                        TextButton(onClick = { vm.rejectPayment(p.id) }) { Text("Reject") }
                    }
                }
            }
        }

        if (orders.isEmpty()) Text("No orders yet.", color = Muted)
        orders.forEach { order ->
            Card(colors = CardDefaults.cardColors(containerColor = if (order.status == "sent") Color(0xFFFFE3DC) else Soft)) {
                Column(Modifier.padding(16.dp)) {
                    // The escalation note appears only while the order is still "sent". Once it is
                    // confirmed the note disappears, even though escalatedAt stays set.
                    val esc = if (order.status == "sent" && order.escalatedAt != null) " · waiting too long" else ""
                    Text(orderStatus(order.status) + esc, color = if (order.status == "sent") Color(0xFF8A2A12) else brand, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(6.dp))
                    order.items.forEach { item ->
                        Text("${item.qty} × ${item.name}")
                        if (!item.note.isNullOrBlank()) Text("   ${item.note}", color = Warn, fontSize = 13.sp)
                    }
                    if (!order.note.isNullOrBlank()) Text("Guest note: ${order.note}", color = Warn, fontSize = 13.sp, modifier = Modifier.padding(top = 4.dp))
                    if (order.status == "declined" && !order.declineReason.isNullOrBlank()) {
                        Text("Reason sent: ${order.declineReason}", color = Muted, fontSize = 13.sp, modifier = Modifier.padding(top = 4.dp))
                    }
                    Row(Modifier.padding(top = 10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                        // Actions follow the order's progress: sent → confirm or decline,
                        // confirmed → cooking, cooking → served. Served, declined and unknown
                        // statuses get no buttons.
                        when (order.status) {
                            "sent" -> {
                                Button(onClick = { vm.confirm(order.id) }, modifier = Modifier.height(48.dp)) { Text("Confirm") }
                                OutlinedButton(onClick = { declining = order }, modifier = Modifier.height(48.dp)) { Text("Decline") }
                            }
                            "confirmed" -> Button(onClick = { vm.setStatus(order.id, "cooking") }, modifier = Modifier.height(48.dp)) { Text("Cooking") }
                            "cooking" -> Button(onClick = { vm.setStatus(order.id, "served") }, modifier = Modifier.height(48.dp)) { Text("Served") }
                        }
                    }
                }
            }
        }
    }
    // After vm.decline is called, declining is reset to null, so the dialog closes without waiting
    // for the server.
    declining?.let { order ->
        DeclineDialog(onDismiss = { declining = null }, onSend = { reason -> vm.decline(order.id, reason); declining = null })
    }
}

@Composable
fun DeclineDialog(onDismiss: () -> Unit, onSend: (String) -> Unit) {
    // Kept only while the dialog is in composition, so reopening it starts empty.
    var custom by remember { mutableStateOf("") }
    val presets = listOf("Out of stock, I will offer a replacement", "The kitchen is closing soon", "Please check allergens with me")
    // Send trims the custom text and needs at least two characters: " a " trims to "a" and stays
    // disabled, while "no" is allowed.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Decline the order") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // A preset reason is sent straight away, without needing the Send button.
                presets.forEach { p -> OutlinedButton(onClick = { onSend(p) }, modifier = Modifier.fillMaxWidth()) { Text(p) } }
                OutlinedTextField(value = custom, onValueChange = { custom = it }, label = { Text("Another reason") }, modifier = Modifier.fillMaxWidth())
            }
        },
        confirmButton = { Button(onClick = { onSend(custom.trim()) }, enabled = custom.trim().length >= 2, colors = ButtonDefaults.buttonColors()) { Text("Send") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}
