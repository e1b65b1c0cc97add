/*
 * Draws one order from a list as a white Card, passing the order, the view model and the seconds
 * left in a 180-second window counted from the order's send time against a shared clock state.
 */
package com.cybefen.guest

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import java.time.Instant

private class OrdersItemContent(
    private val items: List<@JvmSuppressWildcards Order>,
    private val nowState: MutableLongState,
    private val vm: AppViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val order = items[index]
        // An unparseable timestamp counts as epoch zero
        val sentAt = try {
            Instant.parse(order.sentAt).toEpochMilli()
        } catch (e: Throwable) {
            0L
        }
        // Reading longValue inside the composable makes this item recompose whenever the clock
        // state changes.
        val nowMs = nowState.longValue
        val totalSeconds = 180
        // Integer division truncates, so sent 200,500 ms ago gives 200 elapsed and secondsLeft of
        // -20; nothing clamps the result at zero.
        val elapsed = ((nowMs - sentAt) / 1000).toInt()
        val secondsLeft = totalSeconds - elapsed

        Card(
            colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {
            OrdersCardContent(order, vm, secondsLeft)
        }
    }
}
