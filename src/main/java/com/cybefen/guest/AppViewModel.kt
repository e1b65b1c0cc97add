package com.cybefen.guest

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.WebSocket
import java.util.UUID

class AppViewModel(app: Application) : AndroidViewModel(app) {
  internal val api = Api(BuildConfig.API_BASE)
  private val prefs = app.getSharedPreferences("cybefen", Context.MODE_PRIVATE)

  private val _state = MutableStateFlow(UiState())
  val state: StateFlow<UiState> = _state

  private var socket: WebSocket? = null
  private var pendingKey: String? = null
  private var pendingCart: Map<String, Int> = emptyMap()

  private val _staffEntry = MutableStateFlow<Entry?>(null)
  /** A staff login that arrived through the guest OAuth return, for the staff view model to take. */
  val staffEntry: StateFlow<Entry?> = _staffEntry
  /** The staff view model has taken the entry, so a recreated screen does not take it again. */
  fun staffEntered() { _staffEntry.value = null }

  init {
    val saved = prefs.getString("token", null)
    if (saved != null) {
      api.token = saved
      viewModelScope.launch {
        // The saved token is checked by loading the menu; a 401 clears the stored session, other
        // failures keep it for the next start.
        runCatching { api.menu() }
          .onSuccess { menu ->
            _state.update {
              // A link or push handled during the restore keeps the screen it opened.
              it.copy(
                screen = if (it.screen == Screen.JOIN) Screen.MENU else it.screen, categories = menu,
                table = prefs.getString("table", null),
              )
            }
            refreshAll()
            startLive()
          }
          .onFailure { fail(it) }
      }
    }
  }

  private fun forget() {
    prefs.edit().clear().apply()
    api.token = null
    socket?.cancel()
    socket = null
    _state.update { UiState() }
  }

  private fun fail(e: Throwable) {
    // A 401 means the token is no longer accepted, so the whole session is wiped and no message is
    // shown.
    if (e is ApiException && e.http == 401) {
      forget()
      return
    }
    _state.update {
      it.copy(busy = false, message = (e as? ApiException)?.message ?: "Something went wrong")
    }
  }

  fun clearMessage() = _state.update { it.copy(message = null) }

  /** Join with a code (typed or from a scanned link). */
  fun join(qrContent: String) {
    // Keeps only the last path segment minus any query, so "…/t/ABCD1234?src=qr" becomes
    // "ABCD1234"; text without '/' or '?' is kept whole.
    val clean = qrContent.trim().substringAfterLast('/').substringBefore('?')
    if (clean.length < 8) {
      _state.update { it.copy(message = "That code does not look right.") }
      return
    }
    _state.update { it.copy(busy = true) }
    viewModelScope.launch {
      try {
        val joined = api.join(clean)
        // The token is stored before the menu loads, so it survives a failed menu fetch.
        prefs.edit().putString("token", joined.token).putString("table", joined.table)
          .putString("session", joined.sessionId).apply()
        val menu = api.menu()
        _state.update {
          it.copy(busy = false, screen = Screen.MENU, categories = menu, table = joined.table, restaurantName = null)
        }
        refreshAll()
        startLive()
      } catch (e: Exception) {
        fail(e)
      }
    }
  }

  private fun startLive() {
    socket?.cancel()
    // Every live event triggers a full refresh, and any previous socket is closed first so only
    // one stays open.
    socket = api.listen { viewModelScope.launch { refreshAll() } }
  }

  /** Reload orders, restaurant info, bill and menu. */
  fun refreshAll() {
    viewModelScope.launch {
      // Each call runs in turn and fails on its own; only an orders 401 ends the session, and
      // other failures leave the old values.
      runCatching { api.orders() }
        .onSuccess { o -> _state.update { it.copy(orders = o) } }
        .onFailure { e -> if (e is ApiException && e.http == 401) forget() }
      runCatching { api.restaurant() }.onSuccess { r -> _state.update { it.copy(taxRateBp = r.taxRateBp, brand = r.brand) } }
      runCatching { api.bill() }.onSuccess { b -> _state.update { it.copy(bill = b) } }
      runCatching { api.menu() }.onSuccess { m -> _state.update { it.copy(categories = m) } }
    }
  }

  fun go(screen: Screen) {
    _state.update { it.copy(screen = screen, showCart = false, pastReview = null) }
    // Changing screen always closes the cart; the menu screen skips the refresh.
    if (screen != Screen.MENU) refreshAll()
  }

  fun selectCategory(id: String?) = _state.update { it.copy(selectedCategory = id) }

  fun showCart(show: Boolean) = _state.update { it.copy(showCart = show) }

  // ----------- cart -----------

  fun add(dishId: String) = _state.update {
    it.copy(cart = it.cart + (dishId to ((it.cart[dishId] ?: 0) + 1)))
  }

  fun remove(dishId: String) = _state.update {
    // A count that reaches zero removes the entry, so the cart never holds zero quantities;
    // removing an absent dish changes nothing.
    val n = (it.cart[dishId] ?: 0) - 1
    it.copy(cart = if (n <= 0) it.cart - dishId else it.cart + (dishId to n))
  }

  fun dropFromCart(dishId: String) = _state.update { it.copy(cart = it.cart - dishId) }

  fun clearCart() = _state.update { it.copy(cart = emptyMap(), showCart = false) }

  /** Send the cart as an order. */
  fun sendOrder() {
    // The cart is read once here; on success only what was sent leaves the cart, so items added
    // while the request ran stay.
    val cart = _state.value.cart
    if (cart.isEmpty()) return
    // The key is reused across retries of the same cart so a retry after a lost response cannot
    // double-fire; a changed cart is a new order with a new key.
    val key = pendingKey?.takeIf { pendingCart == cart } ?: UUID.randomUUID().toString().also { pendingKey = it; pendingCart = cart }
    _state.update { it.copy(busy = true) }
    viewModelScope.launch {
      try {
        api.sendOrder(cart, key)
        pendingKey = null
        _state.update {
          it.copy(
            busy = false,
            cart = it.cart.mapValues { (id, n) -> n - (cart[id] ?: 0) }.filterValues { n -> n > 0 },
            showCart = false,
            screen = Screen.ORDERS,
            message = "Sent to your waiter. You can cancel for 3 minutes.",
          )
        }
        refreshAll()
      } catch (e: Exception) {
        // A 4xx rejection will fail the same way next time, so drop the key.
        // Other errors keep it for the retry.
        if (e is ApiException && e.http in 400..499) pendingKey = null
        fail(e)
      }
    }
  }

  fun cancelOrder(id: String) {
    viewModelScope.launch {
      try {
        api.cancelOrder(id)
        refreshAll()
      } catch (e: Exception) {
        fail(e)
        // Refreshes after a failure too, so the screen shows what the server holds.
        refreshAll()
      }
    }
  }

  /** Edit & resend: copy an order's items back into the cart. */
  fun editAndResend(order: Order) {
    // Lines without a dish id are dropped; a repeated dish id keeps the last quantity. The current
    // cart is replaced, not merged.
    val cart = order.items.mapNotNull { line -> line.dishId?.let { it to line.qty } }.toMap()
    _state.update { it.copy(cart = cart, screen = Screen.MENU, showCart = true) }
  }

  // ----------- call & pay -----------

  fun callWaiter() {
    viewModelScope.launch {
      try {
        api.callWaiter()
        _state.update { it.copy(waiterCalled = true, message = "The waiter is on the way.") }
      } catch (e: Exception) {
        fail(e)
      }
    }
  }

  fun pay(mode: String, tipPercent: Int, method: String, people: Int?, itemIds: List<String>?) {
    _state.update { it.copy(busy = true) }
    viewModelScope.launch {
      try {
        val r = api.pay(mode, tipPercent, method, people, itemIds)
        _state.update {
          it.copy(
            busy = false,
            message = "Request sent: ${money(r.totalCents)} with tip. The waiter will come to take payment.",
          )
        }
        refreshAll()
      } catch (e: Exception) {
        fail(e)
        refreshAll()
      }
    }
  }

  fun sendReview(stars: Int, text: String, dishes: Map<String, String>) {
    _state.update { it.copy(busy = true) }
    // A past visit from a reminder is reviewed through its own path; otherwise the current table.
    val past = _state.value.pastReview
    viewModelScope.launch {
      try {
        val bonus = if (past != null) {
          api.reviewVisit(past.restaurantId, past.sessionId, stars, text, dishes).bonusEarned
        } else {
          api.review(stars, text, dishes); null
        }
        _state.update { it.copy(busy = false, reviewSent = true, bonusEarned = bonus) }
      } catch (e: Exception) {
        fail(e)
      }
    }
  }

  fun leaveTable() = forget()

  // ----------- links & pushes -----------

  /** Public menu of a restaurant (a /menu/ link or a promo); ordering still needs a joined table. */
  fun openRestaurant(id: String) {
    _state.update { it.copy(busy = true) }
    viewModelScope.launch {
      try {
        val r = api.restaurant(id)
        val menu = api.menu(id)
        _state.update {
          it.copy(busy = false, screen = Screen.MENU, categories = menu, selectedCategory = null,
            restaurantName = r.name, taxRateBp = r.taxRateBp, brand = r.brand)
        }
      } catch (e: Exception) {
        fail(e)
      }
    }
  }

  /** Review of a past, paid visit, from a review reminder push. */
  fun openReviewReminder(restaurantId: String, sessionId: String) {
    _state.update { it.copy(busy = true) }
    viewModelScope.launch {
      try {
        val c = api.reviewContext(restaurantId, sessionId)
        val past = PastReview(restaurantId, sessionId, c.restaurant.name, c.waiter, c.dishes)
        _state.update { it.copy(busy = false, screen = Screen.REVIEW, pastReview = past, reviewSent = false, bonusEarned = null) }
      } catch (e: Exception) {
        fail(e)
      }
    }
  }

  /** A bill assignment push opens the bill, but only for the session this guest sits in. */
  fun openAssignmentPush(sessionId: String) {
    if (sessionId != prefs.getString("session", null)) return
    go(Screen.BILL)
  }

  fun openPromo(campaignId: String, code: String?) {
    viewModelScope.launch {
      try {
        val c = api.campaign(campaignId)
        _state.update { it.copy(screen = Screen.PROMO, promo = c) }
        openPromoCampaign(campaignId, code)
      } catch (e: Exception) {
        fail(e)
      }
    }
  }

  /** A per-install key; kept apart from the session prefs, which leaving the table clears. */
  fun visitorKey(): String {
    val install = getApplication<Application>().getSharedPreferences("cybefen_install", Context.MODE_PRIVATE)
    return install.getString("visitor_key", null)
      ?: UUID.randomUUID().toString().also { install.edit().putString("visitor_key", it).apply() }
  }

  /** True once after a guest OAuth start, so its return comes back here rather than to staff. */
  fun takeGuestOAuthPending(): Boolean {
    val pending = prefs.getBoolean("guest_oauth", false)
    if (pending) prefs.edit().remove("guest_oauth").apply()
    return pending
  }

  fun finishGuestOAuth(ticket: String?, error: String?) {
    if (ticket == null) {
      _state.update { it.copy(message = errText(error ?: "error", error ?: "Something went wrong")) }
      return
    }
    viewModelScope.launch {
      try {
        // A staff login is handed on to staff mode; a guest one keeps this session as it is.
        val login = api.finishOAuth(ticket)
        if (login.role != "guest") _staffEntry.value = Entry.Staff(login)
      } catch (e: Exception) {
        fail(e)
      }
    }
  }

  override fun onCleared() {
    socket?.cancel()
  }

}
