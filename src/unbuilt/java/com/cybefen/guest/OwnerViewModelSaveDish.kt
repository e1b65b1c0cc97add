/*
 * Builds a dish JSON body and, inside run, adds or patches the dish, then refetches the owner's
 * dishes into state. Any exception goes to fail instead of updating state.
 */
package com.cybefen.guest

import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

fun OwnerViewModel.saveDish(
    id: String?, categoryId: String, name: String, description: String, priceCents: Int,
    photoUrl: String?, spice: Int?, chefNote: String?, videoUrl: String?, tags: List<String>, allergens: List<String>,
) = run {
    val body = buildJsonObject {
        put("category_id", categoryId); put("name", name); put("description", description)
        // Unlike spice, chef note and video, photo_url is omitted entirely when null.
        put("price_cents", priceCents); if (photoUrl != null) put("photo_url", photoUrl)
        // Tags and allergens are always sent; an empty list yields an empty array.
        putJsonArray("tags") { tags.forEach { add(it) } }
        putJsonArray("allergens") { allergens.forEach { add(it) } }
        if (spice != null) put("spice_level", spice) else put("spice_level", JsonNull)
        if (chefNote != null) put("chef_note", chefNote) else put("chef_note", JsonNull)
        if (videoUrl != null) put("video_url", videoUrl) else put("video_url", JsonNull)
    }
    if (id == null) api.addDish(body) else api.patchDish(id, body)
    // This runs only after the write returns, so the refetched list includes the saved dish.
    _state.update { it.copy(dishes = api.ownerDishes()) }
}
