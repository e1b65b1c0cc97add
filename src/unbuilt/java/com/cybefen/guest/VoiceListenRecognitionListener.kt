/*
 * Turns speech recognizer callbacks into either a heard transcript or a user-facing miss message,
 * using shared Compose state. partial holds the latest partial hypothesis, and finished marks that
 * the session already ended. Only partial results, final results and errors are handled; the other
 * callbacks do nothing.
 */
package com.cybefen.guest

import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.SpeechRecognizer
import androidx.compose.runtime.MutableState

private class VoiceListenRecognitionListener(
    private val onMissed: (message: String) -> Unit,
    private val finished: MutableState<Boolean>,
    private val partial: MutableState<String>,
    private val onHeard: (transcript: String) -> Unit
) : RecognitionListener {
    override fun onReadyForSpeech(params: Bundle?) {}
    override fun onBeginningOfSpeech() {}
    override fun onRmsChanged(rmsdB: Float) {}
    override fun onBufferReceived(buffer: ByteArray?) {}
    override fun onEndOfSpeech() {}
    override fun onEvent(eventType: Int, params: Bundle?) {}
    /**
     * Keeps the first hypothesis; a missing or empty list leaves the earlier partial text in
     * place.
     */
    override fun onPartialResults(partialResults: Bundle?) {
        partialResults?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
            ?.firstOrNull()?.let { partial.value = it }
    }
    override fun onResults(results: Bundle?) {
        // Once finished is set, later results or errors are ignored, so only one outcome is
        // reported.
        if (finished.value) return
        val text = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()
        // A blank final result falls back to the saved partial text, passing null as the
        // transcript.
        if (!text.isNullOrBlank()) finishVoiceListen(onHeard, finished, partial, text)
        else if (partial.value.isNotBlank()) finishVoiceListen(onHeard, finished, partial, null)
        else { finished.value = true; onMissed(tr("Could not hear you. Type your order instead.")) }
    }
    override fun onError(error: Int) {
        if (finished.value) return
        when {
            // Saved partial text wins over any error code, so speech heard before a failure is
            // still used.
            partial.value.isNotBlank() -> finishVoiceListen(onHeard, finished, partial, null)
            error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> {
                finished.value = true
                onMissed(tr("Could not hear you. Type your order instead."))
            }
            else -> {
                finished.value = true
                onMissed(tr("Voice input is not available here. Type your order instead."))
            }
        }
    }
}
