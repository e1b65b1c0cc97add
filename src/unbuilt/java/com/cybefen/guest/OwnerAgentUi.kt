/*
 * Builds the owner-facing voice agent screen, a tab with two sections: one lists guest
 * conversations, the other manages taught knowledge entries. AgentTab switches between
 * AgentDialogsSection and AgentTrainingSection. Both read an OwnerState snapshot and send every
 * change through OwnerViewModel calls rather than changing state themselves. Each section keeps
 * only local UI state, such as which transcript or entry is open, in remember variables and
 * renders its dialogs after its scrolling column. Saved, toggled or deleted entries show up only
 * once the view model publishes a new OwnerState. agentWhen and knowledgeKindLabel are formatting
 * helpers shared by both sections.
 */
package com.cybefen.guest

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Muted text colour reused across both sections for captions, empty-state text, timestamps and
 * hints.
 */
private val AgentMuted = Color(0xFF5A665F)

// Formats an ISO instant in the given zone; an unparsable value is returned as is.
internal fun agentWhen(iso: String?, tzId: String): String {
    // Null or blank input yields an empty string, so a card with no start time shows an empty
    // timestamp line.
    if (iso.isNullOrBlank()) return ""
    return runCatching {
        // An unknown or malformed zone id makes ZoneId.of throw; this inner runCatching falls back
        // to the device zone instead of dropping the whole timestamp.
        val zone = runCatching { ZoneId.of(tzId) }.getOrDefault(ZoneId.systemDefault())
        // Instant.parse needs an ISO-8601 instant string, and text without zone information
        // throws, so the outer getOrDefault returns the input unchanged. Month names follow the
        // default locale because no locale is passed to the formatter.
        DateTimeFormatter.ofPattern("d MMM yyyy, HH:mm")
            .withZone(zone)
            .format(Instant.parse(iso))
    }.getOrDefault(iso)
}

/**
 * Anything other than alias or greeting, including qa and unknown kinds, gets the
 * question-and-answer label. This matches the else branches used when rendering and saving
 * entries.
 */
internal fun knowledgeKindLabel(kind: String): String = when (kind) {
    "alias" -> tr("Dish name variant")
    "greeting" -> tr("Greeting")
    else -> tr("Question and answer")
}

@Composable
fun AgentTab(state: OwnerState, vm: OwnerViewModel) {
    // Selected section index: 0 shows dialogs and every other value shows training. It is
    // remembered without a key, so it resets to dialogs when the tab leaves composition.
    var section by remember { mutableIntStateOf(0) }
    Column(Modifier.fillMaxSize()) {
        TabRow(selectedTabIndex = section) {
            Tab(selected = section == 0, onClick = { section = 0 }, text = { Text("Диалоги") })
            Tab(selected = section == 1, onClick = { section = 1 }, text = { Text("Обучение") })
        }
        if (section == 0) AgentDialogsSection(state, vm) else AgentTrainingSection(state, vm)
    }
}

@Composable
private fun AgentDialogsSection(state: OwnerState, model: OwnerViewModel) {
    val tzId = state.restaurant.timezone
    // Holds the transcript shown in the full-screen dialog; null means no dialog is open. The
    // dialog's dismiss callback clears it.
    var open by remember { mutableStateOf<OwnerTranscript?>(null) }

    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text(tr("Voice agent"), fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Text(tr("Conversations of guests with the voice waiter, newest first."), fontSize = 13.sp, color = AgentMuted)
        // The list below reads state.transcripts, so the result of a refresh appears only after
        // the view model publishes a new state.
        OutlinedButton(onClick = { model.refreshAgent() }, modifier = Modifier.fillMaxWidth()) {
            Icon(Icons.Filled.Refresh, null, Modifier.size(18.dp))
            Spacer(Modifier.width(6.dp))
            Text("Обновить")
        }

        // The empty message and the forEach below both run; forEach simply draws nothing for an
        // empty list.
        if (state.transcripts.isEmpty()) {
            Text(tr("No dialogs yet."), color = AgentMuted)
        }
        state.transcripts.forEach { t ->
            Card(Modifier.fillMaxWidth().clickable {
                // A transcript whose turns are already present opens at once. Otherwise
                // loadTranscript is asked for it, and the callback opens whatever it delivers, so
                // the dialog can appear after a delay.
                if (t.turns.isNotEmpty()) open = t
                else model.loadTranscript(t.id) { open = it }
            }) {
                Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            agentWhen(t.startedAt, tzId),
                            fontSize = 12.sp,
                            color = AgentMuted,
                            modifier = Modifier.weight(1f)
                        )
                        // Cost appears only when positive. Locale.US keeps a period as the decimal
                        // separator on every device, and %.3f rounds to three places, e.g. 0.0042
                        // becomes $0.004.
                        if (t.totalCostUsd > 0.0) Text(
                            "$" + String.format(Locale.US, "%.3f", t.totalCostUsd),
                            fontSize = 12.sp,
                            color = MaterialTheme.colorScheme.primary
                        )
                    }
                    Text("${t.turnCount} реплик", fontWeight = FontWeight.W600, fontSize = 15.sp)
                    if (t.escalated) Text("Гость позвал сотрудника", fontSize = 12.sp, color = Color(0xFFC2410C))
                    // A card with a summary shows at most two lines of it; a card without one
                    // shows an italic hint to open the dialog instead.
                    if (t.summary.isNotBlank()) {
                        Text(t.summary, fontSize = 13.sp, color = Color(0xFF57534E), maxLines = 2)
                    } else {
                        Text(
                            "Нажмите, чтобы открыть диалог",
                            fontSize = 13.sp,
                            color = AgentMuted,
                            fontStyle = FontStyle.Italic
                        )
                    }
                }
            }
        }
    }

    // The dialog keeps showing the transcript captured in open until it is dismissed, even if
    // state.transcripts changes in the meantime.
    open?.let { t ->
        TranscriptDialog(state = state, transcript = t, onDismiss = { open = null })
    }
}

@Composable
private fun TranscriptDialog(
    state: OwnerState,
    transcript: OwnerTranscript,
    onDismiss: () -> Unit
) {
    // Turning off usePlatformDefaultWidth lets the Surface fill almost the whole screen, with 12dp
    // of padding, instead of the platform's narrower dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Surface(
            Modifier.fillMaxSize().padding(12.dp),
            shape = RoundedCornerShape(20.dp),
            color = MaterialTheme.colorScheme.background
        ) {
            Column(Modifier.fillMaxSize().padding(14.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text("Диалог", fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        Text(
                            agentWhen(transcript.startedAt, state.restaurant.timezone),
                            fontSize = 12.sp, color = AgentMuted
                        )
                    }
                    TextButton(onClick = onDismiss) { Text("Закрыть") }
                }
                // weight(1f) gives the turn list all the height left under the header row, so the
                // close button stays in view while turns scroll.
                Box(Modifier.weight(1f).fillMaxWidth()) {
                    if (transcript.turns.isEmpty()) {
                        Text(
                            "Реплик не распознано (короткий или невнятный диалог).",
                            fontSize = 14.sp, color = AgentMuted, modifier = Modifier.align(Alignment.CenterStart)
                        )
                    } else {
                        LazyColumn(
                            reverseLayout = true, // newest at the bottom
                            modifier = Modifier.fillMaxSize().padding(top = 10.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // reverseLayout places the first item at the bottom and starts
                            // scrolled there. Feeding the turns reversed restores chronological
                            // order from top to bottom: turns [a, b, c] show a above b above c,
                            // with c visible first.
                            items(transcript.turns.reversed()) { turn ->
                                val isGuest = turn.role == "guest"
                                // Only the role guest aligns left with the neutral bubble; every
                                // other role is aligned right with the tinted primary bubble.
                                Column(
                                    Modifier.fillMaxWidth(),
                                    horizontalAlignment = if (isGuest) Alignment.Start else Alignment.End
                                ) {
                                    Card(
                                        colors = CardDefaults.cardColors(
                                            containerColor = if (isGuest) Color(0xFFF0EDE9) else MaterialTheme.colorScheme.primary.copy(alpha = 0.12f)
                                        ),
                                        shape = RoundedCornerShape(14.dp)
                                    ) {
                                        Text(
                                            turn.text, fontSize = 14.sp,
                                            color = if (isGuest) Color(0xFF1A1A1A) else Color(0xFF0B0B0F),
                                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Lists knowledge entries with toggle, edit and delete controls. The three remembered variables
 * below decide which dialog, if any, is shown after the column.
 */
@Composable
private fun AgentTrainingSection(state: OwnerState, vm: OwnerViewModel) {
    var adding by remember { mutableStateOf(false) }
    // editing and deleting hold the entry object captured when its button was pressed, not a live
    // lookup in state.knowledge.
    var editing by remember { mutableStateOf<OwnerKnowledge?>(null) }
    var deleting by remember { mutableStateOf<OwnerKnowledge?>(null) }

    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text(tr("Training"), fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Text(
            tr("Teach the voice waiter your restaurant's answers: it will say them word for word. A taught answer wins over the general scenarios, but never over ordering a dish by name."),
            fontSize = 13.sp, color = AgentMuted
        )

        Button(
            onClick = { adding = true },
            modifier = Modifier.fillMaxWidth().height(48.dp)
        ) {
            Icon(Icons.Filled.Add, null, Modifier.size(18.dp))
            Spacer(Modifier.width(6.dp))
            Text("Добавить запись")
        }

        if (state.knowledge.isEmpty()) {
            Text(
                tr("No entries yet. Add the first one: a question and answer, a dish name variant, or your own greeting."),
                color = AgentMuted
            )
        }

        state.knowledge.forEach { k ->
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(14.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            knowledgeKindLabel(k.kind),
                            fontSize = 11.sp, fontWeight = FontWeight.W600,
                            color = MaterialTheme.colorScheme.primary,
                            modifier = Modifier.weight(1f)
                        )
                        // The switch reflects k.enabled from state, so it flips only after the
                        // view model publishes the updated entry; toggleKnowledge receives the
                        // requested new value.
                        Switch(
                            checked = k.enabled,
                            onCheckedChange = { vm.toggleKnowledge(k, it) }
                        )
                    }
                    // Greeting entries show only the answer text. Every kind other than alias and
                    // greeting shows the question followed by the answer.
                    when (k.kind) {
                        "alias" -> {
                            Text("«${k.question}»", fontSize = 14.sp)
                            // An alias points at a dish by id. When that id matches no dish in
                            // state.dishes, the card shows the removed-dish warning instead of a
                            // dish name.
                            val linked = state.dishes.firstOrNull { it.id == k.dishId }
                            Text(
                                if (linked != null) "Заказывать: ${linked.name}"
                                else "Блюдо удалено: вариант отключён",
                                fontSize = 12.sp,
                                color = if (linked != null) Color(0xFF6B746B) else Color(0xFFC2410C)
                            )
                        }
                        "greeting" -> Text(k.answer, fontSize = 14.sp)
                        else -> {
                            Text("«${k.question}»:", fontSize = 13.sp, color = Color(0xFF57534E))
                            Text(k.answer, fontSize = 14.sp)
                        }
                    }
                    Row {
                        Spacer(Modifier.weight(1f))
                        TextButton(onClick = { editing = k }) { Text("Изменить") }
                        Spacer(Modifier.width(4.dp))
                        TextButton(onClick = { deleting = k }) {
                            Text("Удалить", color = MaterialTheme.colorScheme.error)
                        }
                    }
                }
            }
        }
    }

    // New entries are always saved with a null id and enabled set to true.
    if (adding) KnowledgeDialog(
        state = state,
        entry = null,
        onDismiss = { adding = false },
        onSave = { kind, q, a, dishId ->
            vm.saveKnowledge(null, kind, q, a, dishId, enabled = true)
            adding = false
        }
    )
    // Edits pass the original id and keep the entry's current enabled flag, because the dialog has
    // no control for it. The kind comes back from the dialog, which does not let existing entries
    // change it.
    editing?.let { e ->
        KnowledgeDialog(
            state = state,
            entry = e,
            onDismiss = { editing = null },
            onSave = { kind, q, a, dishId ->
                vm.saveKnowledge(e.id, kind, q, a, dishId, e.enabled)
                editing = null
            }
        )
    }
    // Deletion runs only from the confirm button, which then clears deleting so the alert closes;
    // dismissing or cancelling leaves the entry untouched.
    deleting?.let { e ->
        AlertDialog(
            onDismissRequest = { deleting = null },
            title = { Text("Удалить запись?") },
            text = { Text("Голосовой агент перестанет отвечать по этой записи сразу.") },
            confirmButton = {
                TextButton(onClick = { vm.deleteKnowledge(e.id); deleting = null }) {
                    Text("Удалить", color = MaterialTheme.colorScheme.error)
                }
            },
            dismissButton = { TextButton(onClick = { deleting = null }) { Text("Отмена") } }
        )
    }
}

/**
 * Shared by add and edit, where a null entry means a new record. The dialog only validates and
 * reports through onSave, and closing it after a save is left to the caller.
 */
@Composable
private fun KnowledgeDialog(
    state: OwnerState,
    entry: OwnerKnowledge?,
    onDismiss: () -> Unit,
    onSave: (kind: String, question: String?, answer: String?, dishId: String?) -> Unit
) {
    // Form fields are keyed on the entry id, so opening the dialog for a different entry
    // reinitialises them. A new entry starts as qa with empty text and no dish.
    var kind by remember(entry?.id) { mutableStateOf(entry?.kind ?: "qa") }
    var question by remember(entry?.id) { mutableStateOf(entry?.question ?: "") }
    var answer by remember(entry?.id) { mutableStateOf(entry?.answer ?: "") }
    var dishId by remember(entry?.id) { mutableStateOf(entry?.dishId) }
    // The dish menu flag and the error message are not keyed, so they persist for as long as the
    // dialog stays in composition.
    var dishMenuOpen by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (entry == null) tr("New entry") else tr("Edit entry")) },
        text = {
            Column(
                Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Only new entries get kind chips. An existing entry's kind is shown as a fixed
                // label, so an edit cannot change it.
                if (entry == null) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // question and answer are shared by all kinds, so text typed before
                        // switching chips carries over. Picking a chip also clears any validation
                        // error.
                        listOf("qa", "alias", "greeting")
                            .forEach { k ->
                                FilterChip(
                                    selected = kind == k,
                                    onClick = { kind = k; error = null },
                                    label = { Text(knowledgeKindLabel(k)) }
                                )
                            }
                    }
                } else {
                    Text(
                        knowledgeKindLabel(kind),
                        fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
                        color = MaterialTheme.colorScheme.primary
                    )
                }

                when (kind) {
                    "alias" -> {
                        // Alias text is capped at 200 characters in onValueChange, so pasting 250
                        // characters keeps the first 200. The greeting, question and answer fields
                        // cap at 1000, 300 and 2000 the same way.
                        OutlinedTextField(
                            value = question,
                            onValueChange = { question = it.take(200) },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Как вы говорите («Сиэатл», «пучков краб»)") },
                            singleLine = true
                        )
                        // current is looked up by id. If dishId matches no dish, the button shows
                        // the prompt text although dishId is still set, and the save check below
                        // accepts it.
                        val current = state.dishes.firstOrNull { it.id == dishId }
                        OutlinedButton(
                            onClick = { dishMenuOpen = true },
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(current?.name ?: "Выберите блюдо из меню")
                            Spacer(Modifier.weight(1f))
                            Icon(Icons.Filled.ArrowDropDown, null, Modifier.size(20.dp))
                        }
                        // The menu lists every dish in state.dishes; choosing one stores only its
                        // id and closes the menu.
                        DropdownMenu(
                            expanded = dishMenuOpen,
                            onDismissRequest = { dishMenuOpen = false }
                        ) {
                            state.dishes.forEach { d ->
                                DropdownMenuItem(
                                    text = { Text(d.name) },
                                    onClick = { dishId = d.id; dishMenuOpen = false }
                                )
                            }
                        }
                    }
                    "greeting" -> {
                        OutlinedTextField(
                            value = answer,
                            onValueChange = { answer = it.take(1000) },
                            modifier = Modifier.fillMaxWidth(),
                            label = {
                                Text("Часть приветствия после «На связи AI–официант, чем помочь?»")
                            },
                            minLines = 3
                        )
                    }
                    else -> {
                        OutlinedTextField(
                            value = question,
                            onValueChange = { question = it.take(300) },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Вопрос гостя") },
                            minLines = 2
                        )
                        OutlinedTextField(
                            value = answer,
                            onValueChange = { answer = it.take(2000) },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Ответ голосового официанта") },
                            minLines = 3
                        )
                    }
                }
                // The validation message stays visible until a kind chip is clicked or a save
                // succeeds and the caller closes the dialog.
                error?.let { Text(it, fontSize = 13.sp, color = MaterialTheme.colorScheme.error) }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                when (kind) {
                    "alias" -> when {
                        // Checks run on trimmed text, so whitespace-only input counts as empty,
                        // and the saved values are trimmed too. Fields a kind does not use are
                        // sent as null, e.g. an alias saves answer as null even if answer holds
                        // text from another kind.
                        question.trim().isBlank() || dishId == null ->
                            error = tr("Fill in the fields first.")
                        else -> onSave("alias", question.trim(), null, dishId)
                    }
                    "greeting" -> when {
                        // A greeting needs only the answer; question and dish are passed as null.
                        answer.trim().isBlank() -> error = tr("Fill in the fields first.")
                        else -> onSave("greeting", null, answer.trim(), null)
                    }
                    else -> when {
                        // Kinds other than alias and greeting are always saved as qa and need both
                        // a question and an answer.
                        question.trim().isBlank() || answer.trim().isBlank() ->
                            error = tr("Fill in the fields first.")
                        else -> onSave("qa", question.trim(), answer.trim(), null)
                    }
                }
            }) { Text("Сохранить") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Отмена") } }
    )
}
