/*
 * Clears speaking state as text-to-speech utterances end: in onDone and both onError overloads, an
 * id equal to speakingDishId resets it, and an id equal to agentUtterance is cleared and reported
 * through agentSpeechDone.
 */
package com.cybefen.guest

import android.speech.tts.UtteranceProgressListener
import kotlinx.coroutines.flow.update

private class TtsProgressListener(private val model: AppViewModel) : UtteranceProgressListener() {
    override fun onStart(id: String?) {}
    override fun onDone(id: String?) {
        if (model._state.value.speakingDishId == id) {
            model._state.update { it.copy(speakingDishId = null) }
        }
        // The null check stops a null id from matching an unset agentUtterance.
        if (id != null && id == model.agentUtterance) {
            // Clearing first means an utterance set again inside agentSpeechDone is not erased
            // afterwards.
            model.agentUtterance = null
            model.agentSpeechDone()
        }
    }
    @Deprecated("Deprecated in Java")
    override fun onError(id: String?) {
        if (model._state.value.speakingDishId == id) {
            model._state.update { it.copy(speakingDishId = null) }
        }
        if (id != null && id == model.agentUtterance) {
            model.agentUtterance = null
            model.agentSpeechDone()
        }
    }
    override fun onError(id: String?, code: Int) {
        if (model._state.value.speakingDishId == id) {
            model._state.update { it.copy(speakingDishId = null) }
        }
        if (id != null && id == model.agentUtterance) {
            model.agentUtterance = null
            model.agentSpeechDone()
        }
    }
}
