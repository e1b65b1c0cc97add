/*
 * Builds a campaign JSON payload and, inside run, creates or patches the campaign, reloads
 * campaigns and sets a "Saved" notice.
 */
package com.cybefen.guest

import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

fun OwnerViewModel.saveCampaign(id: String?, title: String, body: String, imageUrl: String?, startsAt: String?, endsAt: String?) {
    val payload = buildJsonObject {
        put("title", title); put("body", body)
        // Optional fields are always present: null becomes JSON null rather than being omitted.
        if (imageUrl != null) put("image_url", imageUrl) else put("image_url", JsonNull)
        if (startsAt != null) put("starts_at", startsAt) else put("starts_at", JsonNull)
        if (endsAt != null) put("ends_at", endsAt) else put("ends_at", JsonNull)
    }
    // A null id creates; otherwise patches. If the write throws, run hands it to fail, so no
    // reload or notice happens.
    run { if (id == null) api.createCampaign(payload) else api.patchCampaign(id, payload); loadCampaigns(); _state.update { it.copy(notice = tr("Saved")) } }
}
