package com.cybefen.guest

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class OwnerViewModel(app: Application) : AndroidViewModel(app) {

    private val prefs: SharedPreferences = app.getSharedPreferences("cybefen_staff", Context.MODE_PRIVATE)
    internal val api = Api("https://api.owner-portal.example")

    internal val _state = MutableStateFlow(OwnerState())
    val state: StateFlow<OwnerState> = _state

    fun clearMessage() { _state.update { it.copy(message = null) } }
    fun note(text: String) { _state.update { it.copy(message = text) } }
    fun clearPassword() { _state.update { it.copy(newPassword = null) } }

    internal fun fail(e: Throwable) {
        // A 401 signals logout and shows no message.
        if (e is ApiException && e.http == 401) _state.update { it.copy(loading = false, loggedOut = true) }
        else _state.update { it.copy(loading = false, message = (e as? ApiException)?.message ?: tr("Something went wrong")) }
    }

    /**
     * loading is set here and cleared once the block succeeds, or by fail.
     */
    private fun run(block: suspend () -> Unit) {
        _state.update { it.copy(loading = true) }
        viewModelScope.launch {
            try {
                block()
                _state.update { it.copy(loading = false) }
            } catch (e: Throwable) {
                fail(e)
            }
        }
    }

    fun loadAll() = run {
        api.setToken(prefs.getString("token", null))
        // Start over from a fresh state while everything reloads
        _state.update { OwnerState(loading = true) }
        // update may re-run this lambda if the state changes meanwhile, which repeats every
        // request; each result lands in one copy.
        _state.update {
            val s = api.ownerStaff()
            val c = api.ownerCategories()
            val d = api.ownerDishes()
            val m = api.ownerMenus()
            val r = api.ownerRestaurant()
            val t = api.ownerTables()
            // Reviews are optional: a failure here yields an empty list, while any other failed
            // request aborts the load through fail.
            val rv = runCatching { api.ownerReviews() }.getOrDefault(emptyList())
            it.copy(staff = s, categories = c, dishes = d, menus = m,
                restaurant = r, tables = t, reviews = rv)
        }
        loadSettings(); loadCampaigns(); loadAgent(); loadResponseTimes()
    }

    // The owner-only management screens: settings toggles, promoted campaigns,
    // voice-agent knowledge.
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
        val result = runCatching {
            api.ownerKnowledgeSave(
                KnowledgeSaveBody(id = id, kind = kind, question = question, answer = answer, dishId = dishId, enabled = enabled)
            )
        }
        // A successful save reloads both knowledge and transcripts. A failure keeps the current
        // lists and shows the message, with a fixed fallback when the exception has no message.
        result.onSuccess { loadAgent() }.onFailure { ex ->
            _state.update { current -> current.copy(message = ex.message ?: "Не удалось сохранить запись") }
        }
    }

    /**
     * Resends every field of the existing entry, so a toggle changes only the enabled flag.
     */
    fun toggleKnowledge(entry: OwnerKnowledge, enabled: Boolean) =
        saveKnowledge(entry.id, entry.kind, entry.question, entry.answer, entry.dishId, enabled)

    // Actions for knowledge entries, transcripts, the guest timer, bonuses, campaigns and review replies.
    // Each action runs its suspended API work through run and then updates the shared state.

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

    // Loading the owner's phone, requesting and linking a phone number, and adding and editing staff
    // accounts.
    fun loadPhone() {
        viewModelScope.launch {
            // Errors are swallowed here: the state keeps its previous phone values and fail is
            // never called.
            runCatching { api.ownerPhone() }.onSuccess { r ->
                _state.update { it.copy(vipPhoneEnabled = r.enabled, vipPhone = r.phone) }
            }
        }
    }

    /** Step 1: request a confirmation code for this number. */
    fun phoneRequest(phone: String, onDone: (Boolean) -> Unit) {
        // busy is raised before the coroutine starts so the UI sees it at once; only the success
        // path clears it here.
        _state.update { it.copy(busy = true) }
        viewModelScope.launch {
            try {
                api.phoneRequest(phone.trim())
                _state.update { it.copy(busy = false) }
                onDone(true)
            } catch (e: Exception) { fail(e); onDone(false) }
        }
    }

    /** Step 2: confirm the code and save the number. */
    fun linkPhone(phone: String, code: String) = run {
        val r = api.linkPhone(phone.trim(), code.trim())
        _state.update {
            it.copy(message = tr("Phone linked"),
                vipPhone = r)
        }
    }

    fun addStaff(name: String, phone: String, login: String, password: String, photoUrl: String?) = run {
        val body = buildJsonObject {
            put("name", name); put("phone", phone)
            put("login", login)
            // An empty password is left out of the body rather than sent as an empty string. A
            // null photoUrl is left out the same way.
            if (password.isNotEmpty()) put("password", password)
            if (photoUrl != null) put("photo_url", photoUrl)
        }
        val created = api.addStaff(body)
        // Show the new login and password.
        created.password?.let { pw ->
            _state.update {
                // Falls back to the submitted name and login when the reply omits them. With
                // restaurantCode "R7" and login "anna" the second item is "R7 / anna"; with no
                // code it is " / anna".
                it.copy(createdCred = Triple(created.name ?: login,
                    (created.restaurantCode ?: "") + " / " + (created.login ?: login), pw))
            }
        }
        // The whole staff list is fetched again rather than updated locally.
        _state.update { it.copy(staff = api.ownerStaff(), message = tr("Waiter added")) }
    }

    fun editStaff(id: String, name: String, phone: String, login: String, password: String, photoUrl: String?) = run {
        val body = buildJsonObject {
            put("name", name); put("phone", phone); put("login", login)
            if (password.isNotEmpty()) put("password", password)
            if (photoUrl != null) put("photo_url", photoUrl)
        }
        api.patchStaff(id, body)
        _state.update { it.copy(staff = api.ownerStaff(), message = tr("Saved")) }
    }

    fun endShift(id: String) = run {
        api.endStaffShift(id)
        // The staff list is fetched again after the change rather than edited locally. The fetch
        // sits inside update, whose lambda can run more than once if the state changes
        // concurrently.
        _state.update { it.copy(message = tr("Shift ended"), staff = api.ownerStaff()) }
    }
    fun fire(id: String) = run {
        api.fireStaff(id)
        _state.update { it.copy(message = tr("Dismissed"), staff = api.ownerStaff()) }
    }
    fun reinstate(id: String) = run {
        api.reinstateStaff(id)
        _state.update { it.copy(message = tr("Reinstated"), staff = api.ownerStaff()) }
    }
    fun refreshStaff() = run {
        _state.update { it.copy(staff = api.ownerStaff()) }
    }
    fun saveShiftHours(hours: Int) = run {
        api.patchRestaurant(buildJsonObject { put("shift_max_hours", hours) })
        _state.update { it.copy(message = tr("Saved"), restaurant = api.ownerRestaurant()) }
    }
    fun resetPassword(s: OwnerStaff) = run {
        val r = api.resetStaffPassword(s.id)
        // The display name falls back to the login, and to an empty string when both are null.
        _state.update { it.copy(passwordReset = Triple(s.name ?: s.login.orEmpty(), s.login.orEmpty(), r.password)) }
    }

    fun loadOptions(dishId: String, done: (List<OwnerOptionGroup>) -> Unit) = run {
        // Options go only to the callback and are never stored in state.
        done(api.ownerOptions(dishId))
    }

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
            done(api.uploadImage(bytes, mime))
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

    // ---- Menu actions ----
    fun setMenuActive(id: String, active: Boolean) = run {
        api.patchMenu(id, buildJsonObject { put("active", active) })
        // Menus are refetched after the patch rather than changed locally, so state shows the
        // server's result; update may rerun this lambda, repeating the fetch.
        _state.update { it.copy(menus = api.ownerMenus()) }
    }

    fun deleteMenu(id: String) = run {
        api.deleteMenu(id)
        _state.update { it.copy(menus = api.ownerMenus()) }
    }

    fun loadMenuDishes(id: String) = run {
        _state.update { it.copy(menuDishes = api.menuDishes(id)) }
    }

    fun saveMenuDishes(id: String, rows: List<MenuDishRow>) = run {
        api.setMenuDishes(id, rows)
        // Saving refreshes menus only; menuDishes keeps its earlier value.
        _state.update { it.copy(menus = api.ownerMenus()) }
    }

    fun saveRestaurant(
        name: String,
        address: String,
        phone: String,
        description: String,
        timezone: String,
        country: String,
        currency: String,
        taxPercent: Double,
        taxIncluded: Boolean,
        logoUrl: String?,
        coverUrl: String?,
        cuisine: String,
        shortDescription: String,
    ) = run {
        val body = buildJsonObject {
            put("name", name)
            put("address", address)
            put("phone", phone)
            put("description", description)
            // A blank cuisine is sent as an explicit null.
            if (cuisine.isBlank()) put("cuisine", JsonNull) else put("cuisine", cuisine)
            put("short_description", shortDescription)
            put("timezone", timezone)
            put("country", country)
            put("currency", currency)
            // A missing cover is sent as null, which clears it.
            if (coverUrl == null) put("cover_url", JsonNull) else put("cover_url", coverUrl)
            // The tax percent only goes along with added tax.
            if (taxIncluded) {
                put("tax_mode", "included")
            } else {
                put("tax_mode", "added")
                put("tax_percent", taxPercent)
            }
            // The logo is only sent when the caller has one, so a null leaves it as it is.
            if (logoUrl != null) put("logo_url", logoUrl)
        }
        api.patchRestaurant(body)
        // Reload the restaurant and store it with the message; retried when
        // the state changed in the meantime.
        _state.update {
            // The fetch sits inside update, so every retry sends a new request.
            it.copy(
                message = tr("Saved"),
                restaurant = api.ownerRestaurant(),
            )
        }
    }

    // Save the Look in one request. Blank colors ship as null for "use the
    // default"; the others are trimmed and uppercased.
    fun saveBrand(website: String, primary: String, accent: String, bg: String, text: String, logoUrl: String?) = run {
        val body = buildJsonObject {
            fun colorOrClear(key: String, raw: String) {
                // Whitespace-only input counts as blank; otherwise " #ff00aa " is sent as
                // "#FF00AA".
                if (raw.isBlank()) put(key, JsonNull) else put(key, raw.trim().uppercase())
            }
            if (website.isBlank()) put("website_url", JsonNull) else put("website_url", website.trim())
            colorOrClear("brand_primary", primary)
            colorOrClear("brand_accent", accent)
            colorOrClear("brand_bg", bg)
            colorOrClear("brand_text", text)
            // Unlike saveRestaurant, a null logo here is sent as null rather than left out.
            if (logoUrl == null) put("logo_url", JsonNull) else put("logo_url", logoUrl)
        }
        api.patchRestaurant(body)
        // Reload the restaurant and store it with the message; retried when
        // the state changed in the meantime.
        _state.update {
            it.copy(
                message = tr("Look saved"),
                restaurant = api.ownerRestaurant(),
            )
        }
    }

    // Read the pasted site for brand details and hand the result to [done];
    // a note is shown when nothing was found.
    fun detectBrand(url: String, done: (DetectedBrand) -> Unit) = run {
        val detected = api.detectBrand(url.trim())
        if (!detected.foundAnything) {
            _state.update {
                it.copy(
                    message = tr("Nothing to take from that page. Enter the colors by hand."),
                )
            }
        }
        // Runs whether or not anything was found, after any note has been stored.
        done(detected)
    }

    fun addTables(count: Int) = run {
        api.addTables(count)
        // Reload the tables into the state; retried when the state changed
        // in the meantime.
        _state.update {
            // Only the tables change; no message is set for this action.
            it.copy(
                tables = api.ownerTables(),
            )
        }
    }
}
