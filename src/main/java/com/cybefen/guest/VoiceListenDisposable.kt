/*
 * Destroys the wrapped SpeechRecognizer when the Compose effect that returned this result is
 * disposed.
 */
package com.cybefen.guest

import android.speech.SpeechRecognizer
import androidx.compose.runtime.DisposableEffectResult

private class VoiceListenDisposable(private val recognizer: SpeechRecognizer) : DisposableEffectResult {
    override fun dispose() {
        recognizer.destroy()
    }
}
