/*
 * Saves one knowledge entry through the owner view model's api. It builds a JSON payload from the
 * fields, creates the entry when id is null and patches it otherwise. It then sets a saved notice
 * and reloads the knowledge list into state.
 */
package com.cybefen.guest

import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

private class SaveKnowledgeAction(private val id: String?, private val viewModel: OwnerViewModel, private val kind: String, private val question: String?, private val answer: String?, private val dishId: String?, private val enabled: Boolean) {
  suspend fun invoke() {
    val payload = buildJsonObject {
      put("kind", kind)
      // A null question, answer or dish id is sent as JSON null rather than left out.
      put("question", question)
      put("answer", answer)
      put("dish_id", dishId)
      put("enabled", enabled)
    }
    if (id == null) {
      viewModel.api.createKnowledge(payload)
    } else {
      viewModel.api.patchKnowledge(id, payload)
    }
    // If the reload fails, the previous knowledge list is kept so the notice is still shown.
    viewModel._state.update { current ->
      current.copy(notice = tr("Saved"), knowledge = runCatching { viewModel.api.ownerKnowledge() }.getOrDefault(current.knowledge))
    }
  }
}
