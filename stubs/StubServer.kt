// Stand-in for the app's backend: an in-memory server speaking the app's JSON API, loaded from a seed file.
@file:OptIn(ExperimentalSerializationApi::class)

package stubs

import java.io.File
import java.net.InetAddress
import java.net.URI
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNamingStrategy
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy

// ── Seed file shape (snake_case keys in the file) ──────────────────────────

@Serializable class Seed(
    val restaurant: RestaurantSeed,
    val tables: List<TableSeed>,
    val categories: List<CategorySeed>,
    val dishes: List<DishSeed>,
    val staff: List<StaffSeed>,
    val pastVisits: List<PastVisitSeed> = emptyList(),
    val campaigns: List<CampaignSeed> = emptyList(),
)
@Serializable class RestaurantSeed(
    val id: String, val name: String, val currency: String, val taxRateBp: Int,
    val reviewBonus: Int, val reviewWindowDays: Int, val brand: JsonObject,
)
@Serializable class TableSeed(val id: String, val number: String, val qrToken: String)
@Serializable class CategorySeed(val id: String, val name: String)
@Serializable class DishSeed(
    val id: String, val categoryId: String, val name: String, val description: String = "",
    val priceCents: Int, val photoUrl: String? = null, val allergens: List<String> = emptyList(),
    val tags: List<String> = emptyList(), val isStopped: Boolean = false,
)
@Serializable class StaffSeed(
    val id: String, val email: String, val password: String, val name: String, val role: String,
    val photoUrl: String? = null, val disabled: Boolean = false,
)
@Serializable class PastDishSeed(val dishId: String, val name: String)
@Serializable class PastVisitSeed(
    val sessionId: String, val tableId: String, val paidDaysAgo: Int, val waiterId: String? = null,
    val reviewed: Boolean = false, val dishes: List<PastDishSeed> = emptyList(),
)
@Serializable class RestaurantRef(val id: String, val name: String)
@Serializable class CampaignSeed(
    val id: String, val title: String, val body: String, val imageUrl: String? = null,
    val startsAt: String? = null, val endsAt: String? = null, val status: String,
    val restaurant: RestaurantRef, val sent: Int = 0,
)

// ── Live state ─────────────────────────────────────────────────────────────

private class Item(val id: String, val dishId: String, val name: String, val qty: Int, val priceCents: Int)
private class Order(val id: String, val sessionId: String, val sentAt: Long, val note: String?, val items: List<Item>) {
    var status = "sent"
    var declineReason: String? = null
}
private class Session(val id: String, val tableId: String) {
    val orders = mutableListOf<Order>()
    val byIdemKey = mutableMapOf<String, Order>()
    var closed = false
    var paidAt: Long? = null
    var reviewed = false
    var waiterId: String? = null
    var pastDishes: List<PastDishSeed>? = null // only for seeded past visits
}
private class Call(val id: String, val sessionId: String) { var handledAt: Long? = null; val handled get() = handledAt != null }
private class Payment(
    val id: String, val sessionId: String, val amount: Long, val tip: Long, var method: String, val itemIds: List<String>,
) { var status = "pending" }
private class Staff(val seed: StaffSeed) { var disabled = seed.disabled }

private sealed class Principal
private class GuestP(val sessionId: String, val guestId: String) : Principal()
private class StaffP(val email: String) : Principal()

private class ApiError(val status: Int, val code: String, override val message: String) : Exception(message)

private class Bill(
    val items: List<Item>, val subtotal: Long, val tax: Long, val due: Long, val paid: Long,
    val remaining: Long, val paidItemIds: List<String>,
) { val isPaid get() = due > 0 && remaining == 0L }

private class WsClient(val ws: WebSocket, val who: Principal)

/** Tax in cents, half up, integer arithmetic only. */
fun taxOf(base: Long, bp: Int): Long = (base * bp + 5000) / 10000

private const val DAY_MS = 86_400_000L
private const val CANCEL_WINDOW_MS = 3 * 60_000L

class StubServer(seed: File) {
    private val json = Json { namingStrategy = JsonNamingStrategy.SnakeCase; ignoreUnknownKeys = true }
    private val data: Seed = json.decodeFromString(Seed.serializer(), seed.readText())
    private val r = data.restaurant
    private val server = MockWebServer()
    private val lock = Any()

    /** Test hook: the clock for the cancel window, sent_at, paid_at and the review window. */
    var clockMs: () -> Long = System::currentTimeMillis

    private val staff = data.staff.map { Staff(it) }
    private val sessions = linkedMapOf<String, Session>()
    private val openSessionOfTable = mutableMapOf<String, String>()
    private val tokens = mutableMapOf<String, Principal>()
    private val calls = mutableListOf<Call>()
    private val payments = mutableListOf<Payment>()
    private val reviews = mutableListOf<JsonObject>()
    private val campaignOpens = mutableMapOf<String, MutableSet<String>>()
    private val oauthTickets = mutableMapOf<String, String>()
    private val deviceTokens = mutableMapOf<String, MutableSet<String>>()
    private val sockets = CopyOnWriteArrayList<WsClient>()
    private val counters = mutableMapOf<String, Int>()
    @Volatile private var dropNext = 0

    init {
        val now = System.currentTimeMillis()
        for (v in data.pastVisits) sessions[v.sessionId] = Session(v.sessionId, v.tableId).apply {
            closed = true; paidAt = now - v.paidDaysAgo * DAY_MS; reviewed = v.reviewed
            waiterId = v.waiterId; pastDishes = v.dishes
        }
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
    }

    val baseUrl: String get() = "http://127.0.0.1:${server.port}"

    fun start(port: Int) = server.start(InetAddress.getByName("127.0.0.1"), port)

    fun shutdown() {
        sockets.forEach { it.ws.close(1001, "shutdown") }
        sockets.clear()
        server.shutdown()
    }

    // ── Test hooks ──
    fun disableStaff(email: String) = synchronized(lock) { staffByEmail(email)?.disabled = true; Unit }
    fun revokeGuestTokens() = synchronized(lock) { tokens.values.removeIf { it is GuestP }; Unit }
    /** The next request is processed, then the connection drops before the answer. */
    fun dropNextResponse(times: Int = 1) { dropNext = times }
    fun devices(email: String): Set<String> = synchronized(lock) { deviceTokens[email.lowercase()]?.toSet() ?: emptySet() }

    // ── Dispatch ──
    private class Req(val rec: RecordedRequest) {
        val method = rec.method ?: "GET"
        val segs = (rec.requestUrl?.encodedPath ?: "/").trim('/').split('/')
        val body: JsonObject by lazy {
            val text = rec.body.readUtf8()
            if (text.isBlank()) JsonObject(emptyMap())
            else runCatching { Json.parseToJsonElement(text) as JsonObject }.getOrElse { throw ApiError(400, "bad_request", "Invalid JSON body.") }
        }
        fun query(name: String) = rec.requestUrl?.queryParameter(name)
        fun bearer() = rec.getHeader("Authorization")?.removePrefix("Bearer ")?.trim()
        fun str(key: String) = (body[key] as? JsonPrimitive)?.takeIf { it.isString }?.content
        fun int(key: String) = (body[key] as? JsonPrimitive)?.intOrNull
        fun match(m: String, pattern: String): List<String>? {
            val p = pattern.split('/')
            if (m != method || p.size != segs.size) return null
            if (p.indices.any { p[it] != "*" && p[it] != segs[it] }) return null
            return p.indices.filter { p[it] == "*" }.map { segs[it] }
        }
    }

    private class Route(val method: String, val pattern: String, val run: (Req, List<String>) -> Any?)
    private fun route(method: String, pattern: String, run: (Req, List<String>) -> Any?) = Route(method, pattern, run)

    private val routes = listOf(
        route("POST", "v1/sessions") { q, _ -> join(q) },
        route("GET", "v1/restaurant") { q, _ -> restaurantFor(q) },
        route("GET", "v1/menu") { q, _ -> guest(q); menuJson() },
        route("GET", "v1/orders") { q, _ -> guestOrders(q) },
        route("POST", "v1/orders") { q, _ -> placeOrder(q) },
        route("POST", "v1/orders/*/cancel") { q, a -> cancelOrder(q, a[0]) },
        route("POST", "v1/waiter-calls") { q, _ -> callWaiter(q) },
        route("GET", "v1/bill") { q, _ -> guestBill(q) },
        route("POST", "v1/payments") { q, _ -> pay(q) },
        route("POST", "v1/reviews") { q, _ -> guestReview(q) },
        route("GET", "v1/ws") { q, _ -> upgrade(q) },
        route("GET", "v1/restaurants/*") { _, a -> checkRestaurant(a[0]); restaurantJson() },
        route("GET", "v1/restaurants/*/menu") { _, a -> checkRestaurant(a[0]); menuJson() },
        route("GET", "v1/restaurants/*/sessions/*/review") { _, a -> reviewContext(a[0], a[1]) },
        route("POST", "v1/restaurants/*/sessions/*/review") { q, a -> publicReview(q, a[0], a[1]) },
        route("GET", "v1/campaigns/*") { _, a -> campaignJson(a[0]) },
        route("POST", "v1/campaigns/*/open") { q, a -> openCampaign(q, a[0]) },
        route("GET", "v1/auth/oauth/*/start") { q, _ -> oauthStart(q) },
        route("POST", "v1/auth/oauth/finish") { q, _ -> oauthFinish(q) },
        route("POST", "v1/auth/login") { q, _ -> login(q) },
        route("GET", "v1/staff/board") { q, _ -> staffOf(q); board() },
        route("POST", "v1/staff/orders/*/confirm") { q, a -> staffOf(q); moveOrder(a[0], "sent", "confirmed") },
        route("POST", "v1/staff/orders/*/decline") { q, a -> staffOf(q); declineOrder(q, a[0]) },
        route("POST", "v1/staff/orders/*/status") { q, a -> staffOf(q); setStatus(q, a[0]) },
        route("POST", "v1/staff/waiter-calls/*/handle") { q, a -> staffOf(q); handleCall(a[0]) },
        route("POST", "v1/staff/payments/*/confirm") { q, a -> confirmPayment(q, a[0]) },
        route("POST", "v1/staff/payments/*/reject") { q, a -> staffOf(q); rejectPayment(a[0]) },
        route("POST", "v1/staff/devices") { q, _ -> device(q, add = true) },
        route("DELETE", "v1/staff/devices") { q, _ -> device(q, add = false) },
    )

    private fun handle(rec: RecordedRequest): MockResponse {
        val resp = synchronized(lock) {
            val q = Req(rec)
            try {
                val (route, args) = routes.firstNotNullOfOrNull { rt -> q.match(rt.method, rt.pattern)?.let { rt to it } }
                    ?: throw ApiError(404, "not_found", "Not found.")
                when (val out = route.run(q, args)) {
                    is MockResponse -> out
                    else -> jsonResponse(200, toJson(out))
                }
            } catch (e: ApiError) {
                jsonResponse(e.status, toJson(mapOf("code" to e.code, "message" to e.message)))
            }
        }
        if (dropNext > 0) { dropNext--; return resp.setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST) }
        return resp
    }

    private fun jsonResponse(status: Int, body: JsonElement) = MockResponse().setResponseCode(status)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString())

    private val ok = mapOf("ok" to true)

    // ── Auth helpers ──
    private fun unauthorized() = ApiError(401, "unauthorized", "Please sign in again.")
    private fun staffByEmail(email: String) = staff.firstOrNull { it.seed.email.equals(email.trim(), ignoreCase = true) }

    private fun guest(q: Req): Pair<GuestP, Session> {
        val g = tokens[q.bearer()] as? GuestP ?: throw unauthorized()
        return g to sessions.getValue(g.sessionId)
    }

    /** Any signed-in staff account that is still enabled. */
    private fun signedIn(token: String?): Staff {
        val p = tokens[token] as? StaffP ?: throw unauthorized()
        val s = staffByEmail(p.email) ?: throw unauthorized()
        if (s.disabled) throw ApiError(403, "account_disabled", "This account has been disabled. Ask the owner.")
        return s
    }

    private fun staffOf(q: Req): Staff = signedIn(q.bearer()).also {
        if (it.seed.role == "guest") throw ApiError(403, "forbidden", "This account can't use the staff app.")
    }

    private fun newToken() = UUID.randomUUID().toString().replace("-", "")
    private fun newId(prefix: String) = prefix + counters.merge(prefix, 1, Int::plus)
    private fun iso(ms: Long) = Instant.ofEpochMilli(ms).truncatedTo(ChronoUnit.SECONDS).toString()

    // ── Restaurant and menu ──
    private fun checkRestaurant(id: String) { if (id != r.id) throw ApiError(404, "not_found", "Not found.") }

    private fun restaurantJson() = mapOf(
        "id" to r.id, "name" to r.name, "currency" to r.currency, "tax_rate_bp" to r.taxRateBp, "brand" to r.brand,
    )

    private fun restaurantFor(q: Req): Any {
        if (tokens[q.bearer()] !is GuestP) signedIn(q.bearer())
        return restaurantJson()
    }

    private fun menuJson() = data.categories.map { c ->
        mapOf("id" to c.id, "name" to c.name, "dishes" to data.dishes.filter { it.categoryId == c.id }.map { d ->
            mapOf(
                "id" to d.id, "category_id" to d.categoryId, "name" to d.name, "description" to d.description,
                "price_cents" to d.priceCents, "photo_url" to d.photoUrl, "allergens" to d.allergens,
                "tags" to d.tags, "is_stopped" to d.isStopped,
            )
        })
    }

    // ── Guest ──
    private fun join(q: Req): Any {
        val code = q.str("qr_token") ?: throw ApiError(400, "bad_request", "qr_token is required.")
        val table = data.tables.firstOrNull { it.qrToken == code } ?: throw ApiError(404, "table_not_found", "This QR code is not valid.")
        val session = openSessionOfTable[table.id]?.let { sessions[it] } ?: Session(newId("s"), table.id).also {
            sessions[it.id] = it
            openSessionOfTable[table.id] = it.id
            emit(it.id, "session_opened")
        }
        val guestId = newId("g")
        val token = newToken()
        tokens[token] = GuestP(session.id, guestId)
        return mapOf("token" to token, "session_id" to session.id, "guest_id" to guestId, "table" to table.number)
    }

    private fun orderJson(o: Order) = mapOf(
        "id" to o.id, "status" to o.status, "note" to o.note, "decline_reason" to o.declineReason, "sent_at" to iso(o.sentAt),
        "items" to o.items.map { mapOf("id" to it.id, "dish_id" to it.dishId, "name" to it.name, "qty" to it.qty, "price_cents" to it.priceCents) },
    )

    private fun guestOrders(q: Req) = guest(q).second.orders.map(::orderJson)

    private fun placeOrder(q: Req): Any {
        val (_, s) = guest(q)
        val key = q.rec.getHeader("Idempotency-Key")
        key?.let { s.byIdemKey[it] }?.let { return mapOf("order_id" to it.id, "status" to "sent") }
        if (s.closed) throw ApiError(409, "session_closed", "This table's bill is already paid.")
        val lines = (q.body["items"] as? JsonArray)?.map { it as? JsonObject ?: throw ApiError(400, "bad_request", "Bad item.") }
        if (lines.isNullOrEmpty()) throw ApiError(400, "bad_request", "The order is empty.")
        val picked = lines.map { line ->
            val id = (line["dish_id"] as? JsonPrimitive)?.content
            val dish = data.dishes.firstOrNull { it.id == id } ?: throw ApiError(400, "bad_request", "Unknown dish.")
            val qty = (line["qty"] as? JsonPrimitive)?.intOrNull ?: 0
            if (qty < 1) throw ApiError(400, "bad_request", "Quantity must be at least 1.")
            dish to qty
        }
        if (picked.any { it.first.isStopped }) throw ApiError(409, "dish_unavailable", "Some dishes are no longer available.")
        val items = picked.map { (d, qty) -> Item(newId("i"), d.id, d.name, qty, d.priceCents) }
        val order = Order(newId("o"), s.id, clockMs(), q.str("note"), items)
        s.orders += order
        key?.let { s.byIdemKey[it] = order }
        emit(s.id, "order_created")
        return mapOf("order_id" to order.id, "status" to order.status)
    }

    private fun cancelOrder(q: Req, id: String): Any {
        val (_, s) = guest(q)
        val o = s.orders.firstOrNull { it.id == id } ?: throw ApiError(404, "not_found", "Not found.")
        if (o.status != "sent" || clockMs() - o.sentAt > CANCEL_WINDOW_MS)
            throw ApiError(409, "cancel_window_over", "This order can no longer be cancelled. Ask your waiter.")
        o.status = "cancelled"
        emit(s.id, "order_status")
        return ok
    }

    private fun callWaiter(q: Req): Any {
        val (_, s) = guest(q)
        if (s.closed) throw ApiError(409, "session_closed", "This table's bill is already paid.")
        val call = calls.firstOrNull { it.sessionId == s.id && !it.handled }
            ?: Call(newId("c"), s.id).also { calls += it; emit(s.id, "call_created") }
        return mapOf("id" to call.id)
    }

    private fun billOf(s: Session): Bill {
        val items = s.orders.filter { it.status != "cancelled" && it.status != "declined" }.flatMap { it.items }
        val subtotal = items.sumOf { it.priceCents.toLong() * it.qty }
        val tax = taxOf(subtotal, r.taxRateBp)
        val confirmed = payments.filter { it.sessionId == s.id && it.status == "confirmed" }
        val paid = confirmed.sumOf { it.amount }
        val due = subtotal + tax
        return Bill(items, subtotal, tax, due, paid, maxOf(0, due - paid), confirmed.flatMap { it.itemIds })
    }

    private fun guestBill(q: Req): Any {
        val (g, s) = guest(q)
        val b = billOf(s)
        return mapOf(
            "subtotal_cents" to b.subtotal, "tax_cents" to b.tax, "due_cents" to b.due, "tax_rate_bp" to r.taxRateBp,
            "paid_cents" to b.paid, "remaining_cents" to b.remaining, "is_paid" to b.isPaid, "paid_item_ids" to b.paidItemIds,
            "items" to b.items.map { mapOf("id" to it.id, "name" to it.name, "qty" to it.qty, "price_cents" to it.priceCents) },
            "assignments" to emptyList<Any>(), "my_guest_id" to g.guestId,
        )
    }

    private fun pay(q: Req): Any {
        val (_, s) = guest(q)
        val b = billOf(s)
        val tipPercent = q.int("tip_percent") ?: 0
        val method = q.str("method") ?: "card"
        if (tipPercent < 0) throw ApiError(400, "bad_request", "Bad tip.")
        if (method !in setOf("card", "cash")) throw ApiError(400, "bad_request", "Bad payment method.")
        val itemIds = mutableListOf<String>()
        val share = when (q.str("mode")) {
            "full" -> b.remaining
            "equal" -> {
                val people = q.int("people") ?: 0
                if (people < 1) throw ApiError(400, "bad_request", "People must be at least 1.")
                val each = b.due / people
                if (b.paid == 0L && b.paidItemIds.isEmpty()) each + (b.due - people * each) else each
            }
            "items" -> {
                (q.body["item_ids"] as? JsonArray)?.forEach { itemIds += it.jsonPrimitive.content }
                val chosen = itemIds.map { id ->
                    b.items.firstOrNull { it.id == id && id !in b.paidItemIds } ?: throw ApiError(409, "already_paid", "Some items are already paid.")
                }
                val sub = chosen.sumOf { it.priceCents.toLong() * it.qty }
                sub + taxOf(sub, r.taxRateBp)
            }
            else -> throw ApiError(400, "bad_request", "Unknown payment mode.")
        }.coerceAtMost(b.remaining).coerceAtLeast(0)
        if (share == 0L) throw ApiError(409, "nothing_to_pay", "Nothing to pay yet.")
        val pending = payments.filter { it.sessionId == s.id && it.status == "pending" }.sumOf { it.amount }
        if (pending >= b.remaining) throw ApiError(409, "already_covered", "Payments already waiting cover the bill.")
        val base = Math.round(share * 10000.0 / (r.taxRateBp + 10000))
        val tip = Math.round(base * tipPercent / 100.0)
        val p = Payment(newId("p"), s.id, share, tip, method, itemIds)
        payments += p
        emit(s.id, "payment_requested")
        return mapOf("payment_id" to p.id, "amount_cents" to share, "tip_cents" to tip, "total_cents" to share + tip)
    }

    // ── Reviews ──
    private fun checkReview(q: Req): Int {
        val stars = q.int("stars") ?: 0
        if (stars !in 1..5) throw ApiError(400, "bad_request", "Stars must be from 1 to 5.")
        return stars
    }

    private fun saveReview(q: Req, s: Session): Any {
        if (s.paidAt == null) throw ApiError(409, "not_paid", "You can leave a review once the bill is paid.")
        if (s.reviewed) throw ApiError(409, "already_reviewed", "This table has already left a review.")
        s.reviewed = true
        reviews += JsonObject(q.body + ("session_id" to JsonPrimitive(s.id)))
        return mapOf("bonus_earned" to r.reviewBonus)
    }

    private fun guestReview(q: Req): Any {
        val (_, s) = guest(q)
        checkReview(q)
        return saveReview(q, s)
    }

    private fun windowOver(s: Session): Boolean = s.paidAt.let { it != null && clockMs() - it > r.reviewWindowDays * DAY_MS }

    private fun pastSession(rid: String, sid: String): Session {
        checkRestaurant(rid)
        val s = sessions[sid] ?: throw ApiError(404, "not_found", "Not found.")
        if (s.paidAt == null) throw ApiError(409, "not_paid", "You can leave a review once the bill is paid.")
        return s
    }

    private fun reviewContext(rid: String, sid: String): Any {
        val s = pastSession(rid, sid)
        val waiter = staff.firstOrNull { it.seed.id == s.waiterId }?.seed
        val dishes = s.pastDishes ?: s.orders.filter { it.status != "cancelled" && it.status != "declined" }
            .flatMap { it.items }.distinctBy { it.dishId }.map { PastDishSeed(it.dishId, it.name) }
        return mapOf(
            "restaurant" to mapOf("id" to r.id, "name" to r.name),
            "waiter" to waiter?.let { mapOf("id" to it.id, "name" to it.name, "photo_url" to it.photoUrl) },
            "dishes" to dishes.map { d -> mapOf("dish_id" to d.dishId, "name" to d.name, "photo_url" to data.dishes.firstOrNull { it.id == d.dishId }?.photoUrl) },
            "already_reviewed" to s.reviewed, "paid_at" to s.paidAt?.let(::iso), "review_window_over" to windowOver(s),
        )
    }

    private fun publicReview(q: Req, rid: String, sid: String): Any {
        val s = pastSession(rid, sid)
        checkReview(q)
        if (s.reviewed) throw ApiError(409, "already_reviewed", "This table has already left a review.")
        if (windowOver(s)) throw ApiError(409, "review_window_over", "The time to review this visit is over.")
        return saveReview(q, s)
    }

    // ── Campaigns ──
    private fun campaign(id: String) = data.campaigns.firstOrNull { it.id == id } ?: throw ApiError(404, "not_found", "Not found.")

    private fun campaignJson(id: String): Any {
        val c = campaign(id)
        val opens = campaignOpens[id]?.size ?: 0
        val ctr = if (c.sent == 0) 0.0 else Math.round(opens * 1000.0 / c.sent) / 10.0
        return mapOf(
            "id" to c.id, "title" to c.title, "body" to c.body, "image_url" to c.imageUrl, "starts_at" to c.startsAt,
            "ends_at" to c.endsAt, "status" to c.status, "restaurant" to mapOf("id" to c.restaurant.id, "name" to c.restaurant.name),
            "stats" to mapOf("sent" to c.sent, "opens" to opens, "ctr_pct" to ctr),
        )
    }

    private fun openCampaign(q: Req, id: String): Any {
        campaign(id)
        val visitor = q.str("visitor_key")?.takeIf { it.isNotBlank() } ?: throw ApiError(400, "bad_request", "visitor_key is required.")
        campaignOpens.getOrPut(id) { mutableSetOf() } += visitor
        return ok
    }

    // ── Staff sign-in ──
    private fun signIn(s: Staff): Any {
        if (s.disabled) throw ApiError(403, "account_disabled", "This account has been disabled. Ask the owner.")
        val token = newToken()
        tokens[token] = StaffP(s.seed.email)
        return mapOf("token" to token, "role" to s.seed.role, "restaurant_id" to r.id)
    }

    private fun login(q: Req): Any {
        val s = staffByEmail(q.str("email") ?: "")?.takeIf { it.seed.password == q.str("password") }
            ?: throw ApiError(401, "bad_credentials", "Wrong email or password.")
        return signIn(s)
    }

    private fun oauthStart(q: Req): Any {
        val s = staffByEmail(q.query("email") ?: "")
        val target = if (s == null) "dinetapp://oauth?oauth_error=no_account"
        else newToken().let { oauthTickets[it] = s.seed.email; "dinetapp://oauth?oauth=$it" }
        return MockResponse().setResponseCode(302).setHeader("Location", target)
    }

    private fun oauthFinish(q: Req): Any {
        val email = oauthTickets.remove(q.str("ticket") ?: "") ?: throw ApiError(400, "invalid_ticket", "This sign-in has expired. Start again.")
        return signIn(staffByEmail(email) ?: throw ApiError(400, "invalid_ticket", "This sign-in has expired. Start again."))
    }

    // ── Staff board and actions ──
    private fun board(): Any {
        val open = sessions.values.filter { !it.closed }
        return mapOf(
            "tables" to data.tables.map { t ->
                val s = openSessionOfTable[t.id]?.let { sessions[it] }
                val b = s?.let(::billOf)
                mapOf("id" to t.id, "number" to t.number, "session_id" to s?.id, "due_cents" to (b?.remaining ?: 0), "paid_cents" to (b?.paid ?: 0))
            },
            "orders" to open.flatMap { it.orders }.filter { it.status != "cancelled" }.map { o ->
                mapOf(
                    "id" to o.id, "session_id" to o.sessionId, "status" to o.status, "note" to o.note,
                    "decline_reason" to o.declineReason, "sent_at" to iso(o.sentAt), "escalated_at" to null,
                    "items" to o.items.map { mapOf("id" to it.id, "name" to it.name, "qty" to it.qty, "note" to null, "price_cents" to it.priceCents) },
                )
            },
            // An open session's handled calls stay listed, marked acknowledged.
            "calls" to calls.filter { c -> open.any { it.id == c.sessionId } }.map {
                mapOf("id" to it.id, "session_id" to it.sessionId, "reason" to null, "acknowledged_at" to it.handledAt?.let(::iso))
            },
            "payments" to payments.filter { it.status == "pending" }.map {
                mapOf("id" to it.id, "session_id" to it.sessionId, "amount_cents" to it.amount, "tip_cents" to it.tip, "method" to it.method)
            },
        )
    }

    private fun findOrder(id: String) = sessions.values.flatMap { it.orders }.firstOrNull { it.id == id }
        ?: throw ApiError(404, "not_found", "Not found.")

    private fun moveOrder(id: String, from: String, to: String, reason: String? = null): Any {
        val o = findOrder(id)
        if (o.status != from) throw ApiError(409, "bad_status", "The order is already ${o.status}.")
        o.status = to
        if (reason != null) o.declineReason = reason
        emit(o.sessionId, "order_status")
        return ok
    }

    private fun declineOrder(q: Req, id: String): Any {
        val reason = q.str("reason")?.trim() ?: ""
        if (reason.length < 2) throw ApiError(400, "bad_request", "Give a reason.")
        return moveOrder(id, "sent", "declined", reason)
    }

    private fun setStatus(q: Req, id: String) = when (q.str("status")) {
        "cooking" -> moveOrder(id, "confirmed", "cooking")
        "served" -> moveOrder(id, "cooking", "served")
        else -> { findOrder(id); throw ApiError(400, "bad_request", "Unknown status.") }
    }

    private fun handleCall(id: String): Any {
        val c = calls.firstOrNull { it.id == id } ?: throw ApiError(404, "not_found", "Not found.")
        if (!c.handled) { c.handledAt = clockMs(); emit(c.sessionId, "call_handled") }
        return ok
    }

    private fun pendingPayment(id: String): Payment {
        val p = payments.firstOrNull { it.id == id } ?: throw ApiError(404, "not_found", "Not found.")
        if (p.status != "pending") throw ApiError(409, "bad_status", "This payment is already ${p.status}.")
        return p
    }

    private fun confirmPayment(q: Req, id: String): Any {
        val waiter = staffOf(q)
        val p = pendingPayment(id)
        q.str("method")?.let {
            if (it !in setOf("card", "cash")) throw ApiError(400, "bad_request", "Bad payment method.")
            p.method = it
        }
        p.status = "confirmed"
        val s = sessions.getValue(p.sessionId)
        if (!s.closed && billOf(s).remaining == 0L) {
            s.closed = true
            s.paidAt = clockMs()
            s.waiterId = waiter.seed.id
            openSessionOfTable.remove(s.tableId, s.id)
        }
        emit(s.id, "payment_confirmed")
        return ok
    }

    private fun rejectPayment(id: String): Any {
        val p = pendingPayment(id)
        p.status = "rejected"
        emit(p.sessionId, "payment_rejected")
        return ok
    }

    private fun device(q: Req, add: Boolean): Any {
        val s = staffOf(q)
        val token = q.str("token")?.takeIf { it.isNotBlank() } ?: throw ApiError(400, "bad_request", "token is required.")
        val set = deviceTokens.getOrPut(s.seed.email.lowercase()) { mutableSetOf() }
        if (add) set += token else set -= token
        return ok
    }

    // ── WebSocket ──
    private fun upgrade(q: Req): Any {
        val who = tokens[q.query("token")] ?: throw unauthorized()
        if (who is StaffP) signedIn(q.query("token"))
        return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                sockets += WsClient(webSocket, who)
                webSocket.send("""{"event":"hello"}""")
            }
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(1000, null)
                sockets.removeIf { it.ws === webSocket }
            }
            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) { sockets.removeIf { it.ws === webSocket } }
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) { sockets.removeIf { it.ws === webSocket } }
        })
    }

    /** Tells the session's guests and every staff socket (one restaurant per server). */
    private fun emit(sessionId: String, event: String) {
        val frame = """{"event":"$event"}"""
        for (c in sockets) {
            val who = c.who
            if (who is StaffP || (who is GuestP && who.sessionId == sessionId)) {
                if (!c.ws.send(frame)) sockets.remove(c)
            }
        }
    }
}

/** Plain Kotlin values (maps, lists, strings, numbers, booleans, null) to JSON. */
private fun toJson(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject(v.entries.associate { (k, x) -> k.toString() to toJson(x) })
    is Iterable<*> -> JsonArray(v.map(::toJson))
    else -> error("Can't write ${v::class} as JSON")
}

/** Console driver: `stubs.StubServerKt [seed.json] [port]`. */
fun main(args: Array<String>) {
    val seed = File(args.getOrNull(0) ?: "stubs/seed.json")
    val port = args.getOrNull(1)?.toInt()
        ?: System.getProperty("api.base")?.let { URI(it).port.takeIf { p -> p > 0 } }
        ?: 18080
    val stub = StubServer(seed)
    stub.start(port)
    Runtime.getRuntime().addShutdownHook(Thread { stub.shutdown() })
    println(stub.baseUrl)
    CountDownLatch(1).await()
}
