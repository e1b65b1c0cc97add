package com.cybefen.guest

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Backs the owner-only management screens (settings toggles, promoted campaigns,
 * voice-agent knowledge).
 */
class OwnerViewModel(application: Application) : AndroidViewModel(application) {
    private val api = RetrofitClient.create(application)

    private val _state = MutableStateFlow(OwnerState())

    private suspend fun loadResponseTimes() {
        // Failures are swallowed, so the previous responseTimes stay on screen.
        runCatching { api.ownerResponseTimes() }
            .onSuccess { data -> _state.update { it.copy(responseTimes = data) } }
    }

    fun refreshResponseTimes() = run {
        loadResponseTimes()
    }

    private suspend fun loadSettings() {
        runCatching { api.ownerSettings() }
            .onSuccess { s ->
                _state.update {
                    // Only these three fields are replaced. The rest of the state, including lists
                    // from other loads, is kept.
                    it.copy(
                        bonusesIssued = s.bonusesIssued,
                        bonusesRedeemed = s.bonusesRedeemed,
                        showGuestTimer = s.showGuestTimer,
                    )
                }
            }
    }

    private suspend fun loadCampaigns() {
        runCatching { api.ownerCampaigns() }
            .onSuccess { resp ->
                _state.update {
                    // Campaigns, price and currency come from one response, so they always change
                    // together.
                    it.copy(
                        campaigns = resp.campaigns,
                        promoPriceCents = resp.promoPriceCents,
                        promoCurrency = resp.currency,
                    )
                }
            }
    }

    fun refreshCampaigns() = run {
        loadCampaigns()
    }

    // Knowledge and transcripts are fetched independently; a failed knowledge call still loads transcripts.
    private suspend fun loadAgent() {
        runCatching { api.ownerKnowledge() }.onSuccess { list ->
            _state.update { it.copy(knowledge = list) }
        }
        runCatching { api.ownerTranscripts() }.onSuccess { list ->
            _state.update { it.copy(transcripts = list) }
        }
    }

    fun refreshAgent() = run {
        loadAgent()
    }

    fun saveKnowledge(id: String?, kind: String, question: String?, answer: String?, dishId: String?, enabled: Boolean) = run {
        val unit = runCatching {
            api.ownerKnowledgeSave(
                KnowledgeSaveBody(id = id, kind = kind, question = question, answer = answer, dishId = dishId, enabled = enabled)
            )
        }
        // A successful save reloads both knowledge and transcripts. A failure keeps the current
        // lists and shows the message, with a fixed fallback when the exception has no message.
        unit.onSuccess { loadAgent() }.onFailure { ex ->
            _state.update { current -> current.copy(message = ex.message ?: "Не удалось сохранить запись") }
        }
    }

    /**
     * Resends every field of the existing entry, so a toggle changes only the enabled flag.
     */
    fun toggleKnowledge(entry: OwnerKnowledge, enabled: Boolean) =
        saveKnowledge(entry.id, entry.kind, entry.question, entry.answer, entry.dishId, enabled)
}
