package com.cybefen.guest

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

// Actions for knowledge entries, transcripts, the guest timer, bonuses, campaigns and review replies.
// Each action runs its suspended API work through run and then updates the shared state.
class OwnerViewModel(application: Application) : AndroidViewModel(application) {
  private val api: Api = Api(application)
  private val _state = MutableStateFlow(OwnerState())
  /**
   * Exposed read-only, so only this view model changes the state.
   */
  val state: StateFlow<OwnerState> = _state

  // Keeps the current knowledge list when reloading it fails.
  fun deleteKnowledge(id: String) = run { api.deleteKnowledge(id); _state.update { it.copy(knowledge = runCatching { api.ownerKnowledge() }.getOrDefault(it.knowledge), message = tr("Deleted")) } }
  /**
   * The transcript goes only to the callback and is not kept in the shared state.
   */
  fun loadTranscript(id: String, done: (OwnerTranscript) -> Unit) = run { done(api.transcript(id)) }
  fun saveGuestTimer(show: Boolean) { run { api.patchGuestTimer(show); _state.update { it.copy(message = tr("Saved")) }; loadSettings() } }
  fun saveBonuses(reviewBonus: Int, accrualPercent: Double) {
    // The restaurant is fetched again after the patch, so state holds the server's stored bonus
    // values.
    run { api.patchOwnerSettings(reviewBonus, accrualPercent); _state.update { it.copy(restaurant = api.ownerRestaurant(), message = tr("Saved")) }; loadSettings() }
  }
  fun saveCampaign(id: String?, title: String, body: String, imageUrl: String?, startsAt: String?, endsAt: String?) =
    run { api.saveCampaign(id, title, body, imageUrl, startsAt, endsAt); loadCampaigns() }

  fun submitCampaign(id: String) { run { api.submitCampaign(id); loadCampaigns(); _state.update { it.copy(message = tr("Sent for review")) } } }
  fun deleteCampaign(id: String) { run { api.deleteCampaign(id); loadCampaigns(); _state.update { it.copy(message = tr("Promo deleted")) } } }
  /**
   * Only the trimmed reply text is sent, and the reviews list is fetched again so the new reply
   * appears in state.
   */
  fun replyReview(id: String, text: String) { run { api.replyReview(id, text.trim()); _state.update { it.copy(reviews = api.ownerReviews(), message = tr("Reply sent")) } } }
}
