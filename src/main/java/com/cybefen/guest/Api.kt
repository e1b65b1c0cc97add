/*
 * Wraps the restaurant backend's JSON HTTP endpoints (guest table sessions, public restaurant and
 * campaign pages, and staff actions) as suspend functions that build a request body, pass it
 * through one private call helper and decode the reply. The mutable token is the shared state:
 * join and login set it, and every later request and the socket opened by listen use whatever
 * value is current. join or login must therefore run before any authenticated call. Errors surface
 * as ApiException, either with code "network" or with the server's decoded error body.
 */
package com.cybefen.guest

import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.WebSocket
import okhttp3.WebSocketListener

// ──────────────────────────────────────────────────────────
//  API de CybeFen. Los endpoints guest usan el token
//  de sesión como Bearer; los endpoints /staff usan el token
//  de STAFF (de POST /v1/auth/login).
// ──────────────────────────────────────────────────────────

class Api(private val baseUrl: String) {
    /**
     * Volatile so that a token written by join or login is seen by the IO threads that run call.
     * While it is null, requests go out without an Authorization header and listen returns null.
     */
    @Volatile var token: String? = null
    /**
     * coerceInputValues turns a null or unknown value for a non-nullable field that has a default
     * into that default instead of failing the decode.
     */
    val json = Json { ignoreUnknownKeys = true; coerceInputValues = true }

    /**
     * One client serves both HTTP calls and the WebSocket, and pingInterval keeps that socket
     * alive while idle.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .pingInterval(25, TimeUnit.SECONDS)
        .build()

    private val jsonType = "application/json".toMediaType()

    /**
     * Runs on Dispatchers.IO because execute blocks. It returns the raw response text, or throws
     * ApiException on a network failure or a non-2xx status.
     */
    private suspend fun call(
        method: String,
        path: String,
        body: JsonElement? = null,
        idempotencyKey: String? = null,
    ): String = withContext(Dispatchers.IO) {
        val req = Request.Builder().url(baseUrl + path).apply {
            // The token is read once per request, so a login running at the same time affects only
            // later calls.
            token?.let { header("Authorization", "Bearer $it") }
            idempotencyKey?.let { header("Idempotency-Key", it) }
        }
        // GET carries no body. Every other method sends the given body or an empty object, so
        // cancelOrder posts "{}" and the DELETE in unregisterDevice still sends its token object.
        val payload = if (method == "GET") null else (body?.toString() ?: "{}").toRequestBody(jsonType)
        req.method(method, payload)
        val resp = try {
            client.newCall(req.build()).execute()
        } catch (e: IOException) {
            // Status 0 marks connectivity failures apart from real HTTP statuses.
            throw ApiException("network", "No connection. Check the internet and try again.", 0)
        }
        // use closes the response even when the error branch throws.
        resp.use {
            val text = it.body?.string() ?: ""
            if (!it.isSuccessful) {
                // An error body that does not parse falls back to ApiErrorBody defaults, so the
                // exception still carries the HTTP status.
                val err = runCatching { json.decodeFromString<ApiErrorBody>(text) }.getOrDefault(ApiErrorBody())
                throw ApiException(err.code, err.message, it.code)
            }
            text
        }
    }

    // ── Guest ───────────────────────────────────────────────
    suspend fun join(qrToken: String): SessionResp {
        val body = buildJsonObject { put("qr_token", qrToken) }
        val resp = json.decodeFromString<SessionResp>(call("POST", "/v1/sessions", body))
        // Replaces any staff token with the session token.
        token = resp.token
        return resp
    }

    suspend fun restaurant() = json.decodeFromString<RestaurantInfo>(call("GET", "/v1/restaurant"))
    suspend fun menu() = json.decodeFromString<List<Category>>(call("GET", "/v1/menu"))
    suspend fun orders() = json.decodeFromString<List<Order>>(call("GET", "/v1/orders"))

    /**
     * Each map entry becomes one item in the map's iteration order, e.g. {"d1"=2} gives
     * [{"dish_id":"d1","qty":2}]. The key travels as the Idempotency-Key header.
     */
    suspend fun sendOrder(items: Map<String, Int>, idempotencyKey: String?): OrderResp {
        val body = buildJsonObject {
            put("items", buildJsonArray {
                items.forEach { (id, qty) ->
                    add(buildJsonObject { put("dish_id", id); put("qty", qty) })
                }
            })
        }
        return json.decodeFromString(call("POST", "/v1/orders", body, idempotencyKey))
    }

    suspend fun cancelOrder(id: String) { call("POST", "/v1/orders/$id/cancel") }
    suspend fun callWaiter() { call("POST", "/v1/waiter-calls") }

    suspend fun bill() = json.decodeFromString<Bill>(call("GET", "/v1/bill"))

    suspend fun pay(mode: String, tipPercent: Int, method: String, people: Int? = null,
                    itemIds: List<String>? = null): PaymentResp {
        val body = buildJsonObject {
            put("mode", mode); put("tip_percent", tipPercent); put("method", method)
            // Optional fields are omitted when null, so people=3 adds "people":3 while null leaves
            // the key out.
            people?.let { put("people", it) }
            itemIds?.let { put("item_ids", JsonArray(it.map { id -> JsonPrimitive(id) })) }
        }
        return json.decodeFromString(call("POST", "/v1/payments", body))
    }

    suspend fun review(stars: Int, text: String, dishes: Map<String, String>) {
        call("POST", "/v1/reviews", reviewBody(stars, text, dishes))
    }

    /**
     * Shared by review and reviewVisit. Blank text is dropped rather than sent as an empty string.
     */
    private fun reviewBody(stars: Int, text: String, dishes: Map<String, String>): JsonElement {
        return buildJsonObject {
            put("stars", stars)
            if (text.isNotBlank()) put("text", text)
            put("dishes", buildJsonArray {
                dishes.forEach { (id, v) -> add(buildJsonObject { put("dish_id", id); put("value", v) }) }
            })
        }
    }

    // ── Public: restaurant pages, past visits, promos ─────
    suspend fun restaurant(id: String) = json.decodeFromString<RestaurantInfo>(call("GET", "/v1/restaurants/$id"))
    suspend fun menu(restaurantId: String) =
        json.decodeFromString<List<Category>>(call("GET", "/v1/restaurants/$restaurantId/menu"))

    suspend fun reviewContext(restaurantId: String, sessionId: String) =
        json.decodeFromString<ReviewContext>(call("GET", "/v1/restaurants/$restaurantId/sessions/$sessionId/review"))

    suspend fun reviewVisit(restaurantId: String, sessionId: String, stars: Int, text: String, dishes: Map<String, String>) =
        json.decodeFromString<ReviewResp>(call("POST", "/v1/restaurants/$restaurantId/sessions/$sessionId/review", reviewBody(stars, text, dishes)))

    suspend fun campaign(id: String) = json.decodeFromString<OwnerCampaign>(call("GET", "/v1/campaigns/$id"))
    suspend fun campaignOpen(id: String, code: String?, visitorKey: String) {
        // A null code is sent as JSON null, not omitted.
        call("POST", "/v1/campaigns/$id/open", buildJsonObject { put("code", code); put("visitor_key", visitorKey) })
    }

    /** Exchanges a one-time OAuth ticket for a login; the caller decides whether to keep its token. */
    suspend fun finishOAuth(ticket: String) =
        json.decodeFromString<LoginResp>(call("POST", "/v1/auth/oauth/finish", buildJsonObject { put("ticket", ticket) }))

    /** WebSocket de la sesión: delega cada evento ya decodificado. */
    fun listen(onEvent: (String) -> Unit): WebSocket? {
        // Without a token there is no socket to authenticate, so the caller gets null.
        val tok = token ?: return null
        val wsUrl = baseUrl.replaceFirst("http", "ws") + "/v1/ws?token=$tok"
        val req = Request.Builder().url(wsUrl).build()
        return client.newWebSocket(req, object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                val ev = runCatching {
                    // toString on a string primitive keeps its quotes, which trim removes. Frames
                    // that are not JSON objects, or that lack "event", yield null.
                    json.parseToJsonElement(text).jsonObject["event"]?.toString()?.trim('"')
                }.getOrNull()
                // The "hello" greeting is swallowed, and only other event names reach onEvent.
                if (ev != null && ev != "hello") onEvent(ev)
            }
        })
    }

    // ── Staff ───────────────────────────────────────────────
    suspend fun login(email: String, password: String): LoginResp {
        val body = buildJsonObject { put("email", email); put("password", password) }
        val resp = json.decodeFromString<LoginResp>(call("POST", "/v1/auth/login", body))
        // A guest-role login leaves the current token untouched. Any other role overwrites it with
        // the staff token.
        if (resp.role != "guest") token = resp.token
        return resp
    }

    /**
     * The /staff endpoints below only authorize when the stored token is a staff token from login.
     */
    suspend fun board() = json.decodeFromString<Board>(call("GET", "/v1/staff/board"))
    suspend fun confirmOrder(id: String) { call("POST", "/v1/staff/orders/$id/confirm") }
    suspend fun declineOrder(id: String, reason: String) {
        call("POST", "/v1/staff/orders/$id/decline", buildJsonObject { put("reason", reason) })
    }
    suspend fun setOrderStatus(id: String, status: String) {
        call("POST", "/v1/staff/orders/$id/status", buildJsonObject { put("status", status) })
    }
    suspend fun handleCall(id: String) { call("POST", "/v1/staff/waiter-calls/$id/handle") }
    suspend fun confirmPayment(id: String, method: String) {
        call("POST", "/v1/staff/payments/$id/confirm", buildJsonObject { put("method", method) })
    }
    suspend fun rejectPayment(id: String) { call("POST", "/v1/staff/payments/$id/reject") }

    /** Registra el token FCM del dispositivo (push para staff). */
    suspend fun registerDevice(fcmToken: String) {
        call("POST", "/v1/staff/devices", buildJsonObject { put("token", fcmToken) })
    }
    suspend fun unregisterDevice(fcmToken: String) {
        call("DELETE", "/v1/staff/devices", buildJsonObject { put("token", fcmToken) })
    }
}
