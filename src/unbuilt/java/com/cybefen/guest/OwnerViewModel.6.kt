package com.cybefen.guest

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class OwnerViewModel(application: Application) : AndroidViewModel(application) {
    private val api = Api(AppPrefs(application), application)
    private val _state = MutableStateFlow(OwnerState())
    val state: StateFlow<OwnerState> = _state

    /** Save the option groups of this dish in one call. */
    fun saveOptions(dishId: String, groups: List<OwnerOptionGroup>, done: () -> Unit) {
        run {
            api.setDishOptions(dishId, groups)
            // The message and done() are reached only after setDishOptions returns. If it throws,
            // neither happens.
            _state.update { it.copy(message = tr("Saved")) }
            done()
        }
    }

    /** Upload one picture for the restaurant and hand back its URL.
     *  Pictures over 3 MB are refused before uploading. */
    fun uploadPhoto(uri: Uri, done: (String) -> Unit) {
        run {
            val resolver = getApplication<Application>().contentResolver
            // When the resolver reports no type, the upload is sent as JPEG.
            val mime = resolver.getType(uri) ?: "image/jpeg"
            // The whole picture is read into memory before the size check. A stream the resolver
            // cannot open is reported as read_failed.
            val bytes = resolver.openInputStream(uri)?.use { it.readBytes() }
                ?: throw ApiException("read_failed", tr("Could not read that picture."), 0)
            // 3_145_728 is 3 × 1024 × 1024 bytes. A picture of exactly that size still passes; one
            // byte more is refused before any upload.
            if (bytes.size > 3_145_728) {
                throw ApiException(
                    "too_large",
                    tr("The picture is larger than 3 MB. Pick a smaller one."),
                    0,
                )
            }
            val url = api.uploadImage(bytes, mime)
            done(url)
        }
    }

    fun addCategory(name: String) {
        run { api.addCategory(name); _state.update { it.copy(categories = api.ownerCategories()) } }
    }

    fun saveDish(
        id: String?, categoryId: String, name: String, description: String, priceCents: Int,
        photoUrl: String?, tags: List<String>, allergens: List<String>,
        spice: Int?, chefNote: String?, videoUrl: String?,
    ) {
        run {
            // A null id creates a new dish; otherwise the existing one is replaced.
            if (id == null) {
                api.addDish(
                    categoryId, name, description, priceCents, photoUrl,
                    tags, allergens, spice, chefNote, videoUrl,
                )
            } else {
                api.updateDish(
                    id, categoryId, name, description, priceCents, photoUrl,
                    tags, allergens, spice, chefNote, videoUrl,
                )
            }
            // The full dish list is fetched again, so state matches the server after either
            // branch.
            _state.update { it.copy(dishes = api.ownerDishes()) }
        }
    }

    fun dishFlag(id: String, flag: String) {
        run { api.dishFlag(id, flag); _state.update { it.copy(dishes = api.ownerDishes()) } }
    }

    fun setSpecial(id: String, on: Boolean, note: String?) {
        run { api.setSpecial(id, on, note); _state.update { it.copy(dishes = api.ownerDishes()) } }
    }

    fun saveMenu(
        id: String?, name: String, kind: String, active: Boolean,
        schedules: List<OwnerSchedule>,
    ) {
        run {
            if (id == null) api.addMenu(name, kind, active, schedules)
            else api.updateMenu(id, name, kind, active, schedules)
            _state.update { it.copy(menus = api.ownerMenus()) }
        }
    }

}
