/*
 * Renders a mic button that appears only when the device has a speech recognizer, and that checks
 * the RECORD_AUDIO grant on each tap. Without the grant it explains and then requests the
 * permission before calling the view model. While the shared UI state flags listening as open, a
 * dialog drives a SpeechRecognizer, streams partial transcripts into its readout, and reports at
 * most one outcome (heard text, a miss, or a cancel) back to VoiceMicButton. VoiceMicButton clears
 * the listening flag before forwarding that outcome. VoiceConfirmSheet separately renders the
 * draft held in UiState as cards. It offers the apply button only when ordering is possible and at
 * least one row needs no choice.
 */
package com.cybefen.guest

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat

/**
 * Voice ordering UI for the guest app.
 *
 * A mic button lets a guest dictate an order; speech recognition
 * (SpeechRecognizer) produces a transcript, and a confirmation sheet lets the
 * guest review each drafted row (a row that needs a choice is tapped to open its
 * dish) before applying them to the order in one go.
 */
// Speech recognition needs the RECORD_AUDIO runtime grant plus a recognizer;
// present only when the device can actually listen, so a device without a
// speech service shows no dead mic.
@Composable
fun VoiceMicButton(vm: AppViewModel) {
    val context = LocalContext.current
    // This is checked once and remembered; without a recognition service the composable returns
    // before creating any state or launcher, so nothing is drawn.
    val available = remember { SpeechRecognizer.isRecognitionAvailable(context) }
    if (!available) return

    val state by vm.state.collectAsState()
    // This is set only by a tap made without the grant, so the explanation always comes before the
    // system prompt.
    var explainPermission by remember { mutableStateOf(false) }

    // A grant goes straight to agentOpen(); a denial posts a note asking the guest to type
    // instead, and no retry is offered from here.
    val askPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) vm.agentOpen() else vm.voiceNote(tr("Voice input is not available here. Type your order instead."))
    }

    // The grant is re-checked on every tap rather than cached, so a permission revoked in system
    // settings is noticed on the next tap.
    MicCircle(onClick = {
        val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED
        if (granted) vm.agentOpen() else explainPermission = true
    })

    if (explainPermission) {
        // Every exit clears explainPermission, but only Continue launches the system request,
        // whose answer arrives in askPermission's callback.
        AlertDialog(
            onDismissRequest = { explainPermission = false },
            title = { Text(tr("Allow microphone access")) },
            text = { Text(tr("Ordering by voice converts your speech to an order. The audio is used only for recognition and is not stored.")) },
            confirmButton = {
                Button(onClick = { explainPermission = false; askPermission.launch(Manifest.permission.RECORD_AUDIO) }) {
                    Text(tr("Continue"))
                }
            },
            dismissButton = { TextButton(onClick = { explainPermission = false }) { Text(tr("Not now")) } },
        )
    }

    // The listening dialog is shown while state.voiceListenOpen is set; every
    // outcome clears the flag through voiceListenClosed().
    if (state.voiceListenOpen) {
        // An empty miss message closes silently, as after a recognizer error or a result with
        // nothing heard. A non-empty one, from a failed startListening, is posted as a note.
        VoiceListenDialog(
            onHeard = { transcript -> vm.voiceListenClosed(); vm.voiceHeard(transcript) },
            onMissed = { msg -> vm.voiceListenClosed(); if (msg.isNotEmpty()) vm.voiceNote(msg) },
            onCancel = { vm.voiceListenClosed() },
        )
    }
}

// A rounded capsule body, a U-shaped holder just below it, and a short stand
// with a base bar. Coordinates are on a 24×24 grid, scaled to sizeDp and
// stroked in [color].
@Composable
fun MicGlyph(color: Color, sizeDp: Int) {
    Canvas(modifier = Modifier.size(sizeDp.dp)) {
        // This is one grid unit in pixels, taken from the smaller side so the grid fits a
        // non-square canvas. At 22 dp on a density of 2.0, minDimension is 44 px, so s is about
        // 1.83 px and the stroke is about 3.3 px.
        val s = size.minDimension / 24f
        val stroke = Stroke(width = 1.8f * s, cap = StrokeCap.Round)
        // capsule: x 9…15, y 3…13, r 3
        drawRoundRect(color, topLeft = Offset(9f * s, 3f * s), size = Size(6f * s, 10f * s),
            cornerRadius = CornerRadius(3f * s, 3f * s), style = stroke)
        // holder: lower half of an arc spanning x 5.5…18.5, y 7…18
        drawArc(color, startAngle = 0f, sweepAngle = 180f, useCenter = false,
            topLeft = Offset(5.5f * s, 7f * s), size = Size(13f * s, 11f * s), style = stroke)
        // stand + base
        drawLine(color, Offset(12f * s, 18f * s), Offset(12f * s, 21f * s), strokeWidth = 1.8f * s, cap = StrokeCap.Round)
        // The base bar runs from x 8.5 to 15.5 at y 21, centred under the stand at x 12.
        drawLine(color, Offset(8.5f * s, 21f * s), Offset(15.5f * s, 21f * s), strokeWidth = 1.8f * s, cap = StrokeCap.Round)
    }
}

/**
 * This is a 44 dp dark translucent round tap target around a white 22 dp glyph; the translated
 * label becomes its contentDescription, since the glyph has no text.
 */
@Composable
fun MicCircle(onClick: () -> Unit, modifier: Modifier = Modifier) {
    val label = tr("Order by voice")
    Box(
        modifier = modifier
            .size(44.dp).clip(CircleShape)
            .background(Color.Black.copy(alpha = 0.6f))
            .semantics { contentDescription = label }
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) { MicGlyph(Color.White, 22) }
}

// A partial-result readout that fills as the guest speaks, with Done (stop &
// submit) / Cancel (abort and discard). Done ends listening early.
@Composable
private fun VoiceListenDialog(onHeard: (String) -> Unit, onMissed: (String) -> Unit, onCancel: () -> Unit) {
    val context = LocalContext.current
    // This holds the latest non-blank partial. It feeds both the readout and finish(null), so Done
    // and an error can still submit what was already heard.
    var partial by remember { mutableStateOf("") }
    var finished by remember { mutableStateOf(false) }   // one terminal outcome only
    // There is one recognizer per dialog instance, reused across recompositions and destroyed in
    // the DisposableEffect below.
    val recognizer = remember { SpeechRecognizer.createSpeechRecognizer(context) }

    // Gated by the shared finished flag so the same one-shot rule covers manual
    // Done and natural end-of-speech; without a phrase the current partial is
    // used, and an empty phrase is ignored, never consumed.
    fun finish(phrase: String?) {
        if (finished) return
        // For example, finish(null) with partial "  two burgers " submits "two burgers". finish("
        // ") returns without setting finished, so the caller's fallback still runs.
        val utterance = (phrase ?: partial).trim()
        if (utterance.isEmpty()) return
        finished = true
        onHeard(utterance)
    }

    DisposableEffect(Unit) {
        // This runs when the dialog leaves composition, such as after voiceListenOpen is cleared
        // by any outcome.
        onDispose { recognizer.destroy() }
    }

    LaunchedEffect(Unit) {
        // The listener is attached before startListening, so results and errors from the session
        // reach it.
        recognizer.setRecognitionListener(object : RecognitionListener {
            override fun onReadyForSpeech(params: Bundle?) {}
            override fun onBeginningOfSpeech() {}
            override fun onRmsChanged(rmsdB: Float) {}
            override fun onBufferReceived(buffer: ByteArray?) {}
            override fun onEndOfSpeech() {}
            override fun onEvent(eventType: Int, params: Bundle?) {}

            override fun onPartialResults(partialResults: Bundle?) {
                val heard = partialResults?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()
                // Blank partials are dropped, so a later empty update cannot wipe text already
                // heard.
                if (!heard.isNullOrBlank()) partial = heard
            }

            override fun onResults(results: Bundle?) {
                val heard = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()
                // An empty or null final list falls back to the partial. The check after it can
                // tell success from nothing heard, because finish sets finished only when it
                // submits.
                finish(heard)
                if (!finished) { finished = true; onMissed("") }
            }

            override fun onError(error: Int) {
                // Every error code is treated alike: the partial is submitted if there is one,
                // otherwise this ends as a silent miss.
                finish(null)
                if (!finished) { finished = true; onMissed("") }
            }
        })
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            // The recognition language follows Lang.ru: Russian when it is set, otherwise US
            // English.
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, if (Lang.ru) "ru-RU" else "en-US")
            // Partial results drive the live readout, and one result is enough because only the
            // first entry of RESULTS_RECOGNITION is read.
            putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
            putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
        }
        try {
            recognizer.startListening(intent)
        } catch (e: Exception) {
            // A thrown start reports a non-empty message, which VoiceMicButton shows as a note,
            // unlike the silent misses from the listener.
            if (!finished) { finished = true; onMissed(tr("Voice input is not available here. Type your order instead.")) }
        }
    }

    // Dismissing by outside tap or back acts like Cancel: recognition is cancelled, and onCancel
    // fires unless an outcome was already reported.
    AlertDialog(
        onDismissRequest = { recognizer.cancel(); if (!finished) { finished = true; onCancel() } },
        title = { Text(tr("Go ahead…")) },
        text = {
            Column {
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    MicGlyph(MaterialTheme.colorScheme.primary, 44)
                }
                Spacer(Modifier.height(12.dp))
                // The prompt shows until the first non-blank partial arrives, then the live
                // transcript replaces it.
                Text(if (partial.isBlank()) tr("Say what you would like") else partial,
                    fontSize = 16.sp)
                Text(tr("e.g. \"two cheeseburgers and a caesar salad\""),
                    modifier = Modifier.padding(top = 6.dp), color = Muted, fontSize = 13.sp)
            }
        },
        // Done = stop & process what was said (any partial counts) — or stop a
        // still-silent session if nothing was heard yet.
        confirmButton = {
            Button(onClick = {
                if (partial.isNotBlank()) { recognizer.cancel(); finish(null) }
                else recognizer.stopListening()
            }) { Text(tr("Done")) }
        },
        dismissButton = {
            TextButton(onClick = { recognizer.cancel(); if (!finished) { finished = true; onCancel() } }) { Text(tr("Cancel")) }
        },
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VoiceConfirmSheet(state: UiState, vm: AppViewModel) {
    val draft = state.voiceDraft ?: return   // no draft → not composing the sheet
    // The sheet opens straight to full height instead of stopping half-way.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Swipe-down or outside-tap dismissal calls voiceClose(), as the Close button does.
    ModalBottomSheet(
        onDismissRequest = { vm.voiceClose() },
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
    ) {
        // The column scrolls, so the buttons stay reachable below a long list of cards.
        Column(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
            Text(tr("Order by voice"), fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(12.dp))

            // Rows that want a choice (or every row while ordering is off) act as
            // links: tapping opens that dish.
            for (row in draft.rows) {
                // dish() may give null, and the title then shows row.dishId instead of a name.
                val dish = state.dish(row.dishId)
                // For example, a row with needsChoice false is plain text at an active table but
                // becomes a link when canOrder is false.
                val linked = row.needsChoice || !state.canOrder
                Card(
                    modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp)
                        .then(if (linked) Modifier.clickable { vm.voiceOpenDish(row.dishId) } else Modifier),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(14.dp).fillMaxWidth()) {
                        Column(Modifier.weight(1f)) {
                            // For example, quantity 2 renders as "2× " followed by the dish name.
                            Text("${row.quantity}× ${dish?.name ?: row.dishId}", fontWeight = FontWeight.Bold)
                            // The summary is capped at three lines, so a long description cannot
                            // stretch the card.
                            if (row.summary != null) Text(row.summary, fontSize = 13.sp, maxLines = 3)
                            if (!state.canOrder) {
                                Text(tr("Preview only — order from an active table."),
                                    color = Color(0xFF8A8778), fontSize = 12.sp, modifier = Modifier.padding(top = 2.dp))
                            } else {
                                // At an active table, the hint line shows either the choice prompt
                                // or row.sourceTerm.
                                Text(if (row.needsChoice) tr("Pick an option to confirm") else row.sourceTerm,
                                    color = Color(0xFF8A8778), fontSize = 12.sp, modifier = Modifier.padding(top = 2.dp))
                            }
                        }
                        // The Edit label appears on exactly the linked cards, marking which ones
                        // respond to taps.
                        if (linked) Text(tr("Edit"), fontWeight = FontWeight.SemiBold)
                    }
                }
            }

            // Missed terms are joined with commas after the label; for example, ["fries", "cola"]
            // gives "Not recognized: fries, cola".
            if (draft.missed.isNotEmpty()) {
                Text("${tr("Not recognized")}: ${draft.missed.joinToString(", ")}",
                    color = Muted, fontSize = 13.sp)
                Spacer(Modifier.height(8.dp))
            }

            if (state.canOrder) {
                // The button is hidden when every row needs a choice, and also when rows is empty,
                // since any() is then false.
                if (draft.rows.any { !it.needsChoice }) {
                    Button(onClick = { vm.voiceApply() }, modifier = Modifier.fillMaxWidth().height(52.dp)) {
                        Text(tr("Add to order"))
                    }
                }
            } else {
                // When ordering is off, no apply button appears, and the scan hint takes its
                // place.
                Text(tr("To order, scan the QR code on your table."), color = Muted, fontSize = 13.sp)
            }
            // Close appears in every state, so the sheet can always be left without applying
            // anything.
            TextButton(onClick = { vm.voiceClose() }, modifier = Modifier.fillMaxWidth()) { Text(tr("Close")) }
            Spacer(Modifier.height(16.dp))
        }
    }
}
