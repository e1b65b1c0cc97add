/*
 * Checks the pure money and time helpers with fixed numbers: tax in basis points rounded half up,
 * each payer's share of a bill by split mode, tips, even splits, currency formatting, timestamp
 * parsing and time texts in each language. The tests call the top-level functions directly and
 * build bills through one helper, so no app or server runs here. Only the last test touches shared
 * state, the global Lang.ru switch, and it restores English afterwards.
 */
package com.cybefen.guest

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The money and time rules that the bill, the cart and the board rest on. */
class MoneyRulesTest {
    /**
     * Every bill here uses a tax rate of 825 basis points, 8.25%, and sets remainingCents to due
     * minus paid, which goes negative when paid exceeds due.
     */
    private fun bill(due: Int, paid: Int = 0, items: List<BillItem> = emptyList(), paidIds: List<String> = emptyList()) =
        Bill(dueCents = due, taxRateBp = 825, paidCents = paid, remainingCents = due - paid, items = items, paidItemIds = paidIds)

    @Test
    fun taxRoundsHalfUp() {
        assertEquals(144, taxOf(1750, 825))   // 144.375
        assertEquals(1, taxOf(100, 50))       // 0.5 rounds up
        assertEquals(0, taxOf(99, 50))        // 0.495
        // Percent text drops trailing zeros, so 800 basis points reads 8% rather than 8.00%.
        assertEquals("8.25%", percent(825))
        assertEquals("8%", percent(800))
    }

    @Test
    fun billShareByMode() {
        // The first payer of an equal split takes the remainder; later payers do not.
        assertEquals(334, billShareCents(bill(1000), "equal", 3, emptySet()))
        assertEquals(333, billShareCents(bill(1000, paid = 334), "equal", 3, emptySet()))
        // Chosen items with their tax; never more than what remains.
        val items = listOf(BillItem("a", "Soup", 2, 650), BillItem("b", "Bread", 1, 450))
        // Item a is 2 × 650 = 1300 cents, and 8.25% tax on that is 107.25, so 107.
        assertEquals(1300 + 107, billShareCents(bill(5000, items = items), "items", 1, setOf("a")))
        // Both items with tax would come to 1750 + 144 = 1894, but only 1000 − 800 = 200 remains,
        // so the share is capped at 200.
        assertEquals(200, billShareCents(bill(1000, paid = 800, items = items), "items", 1, setOf("a", "b")))
        // On an overpaid bill the remaining amount is −200, and the share is floored at zero.
        assertEquals(0, billShareCents(bill(1000, paid = 1200), "full", 1, emptySet()))
        assertEquals(listOf("b"), unpaidItems(bill(5000, items = items, paidIds = listOf("a"))).map { it.id })
    }

    @Test
    fun tipIsTakenOnTheShareWithoutTaxUnlessGivenAsAnAmount() {
        // 1200 includes 20% tax (2000 basis points), so the share without tax is 1000 and 10% of
        // it is 100. Likewise 1191 at 8.25% is about 1100, giving 110.
        assertEquals(100, billTipCents(1200, 2000, 10, null))
        assertEquals(110, billTipCents(1191, 825, 10, null))
        // An explicit tip amount overrides the percent, and a negative one becomes zero.
        assertEquals(0, billTipCents(1200, 2000, 10, -5))
        assertEquals(250, billTipCents(1200, 2000, 10, 250))
    }

    @Test
    fun evenSplitSpreadsTheRemainderOneCentAtATime() {
        assertEquals(listOf(334, 333, 333), splitSharesCents(1000, 3))
        // A negative total yields zero shares, and zero payers yield an empty list.
        assertEquals(listOf(0, 0), splitSharesCents(-5, 2))
        assertEquals(emptyList<Int>(), splitSharesCents(1000, 0))
    }

    @Test
    fun formatsMoneyForKnownAndUnknownCurrencies() {
        assertEquals("$12.50", formatMoney(1250, "USD"))
        assertEquals("-$0.05", formatMoney(-5, "usd"))
        // For RUB the group separator and the gap before the symbol are no-break spaces, and whole
        // amounts show no fraction, while 1250 keeps its fraction after a comma.
        assertEquals("1\u00A0234\u00A0567\u00A0₽", formatMoney(123456700, "RUB"))
        assertEquals("12,50\u00A0₽", formatMoney(1250, "RUB"))
        // An unknown code falls back to a dot decimal, with the code itself after a no-break
        // space.
        assertEquals("12.50\u00A0XYZ", formatMoney(1250, "XYZ"))
    }

    @Test
    fun readsTheTimestampShapesTheServerSends() {
        val t = 1_765_000_000_000L
        assertEquals(t, instantMs("2025-12-06T05:46:40Z"))
        assertEquals(t, instantMs("2025-12-06T05:46:40+00:00"))
        // A value with no zone is read as UTC, and a fraction adds milliseconds.
        assertEquals(t, instantMs("2025-12-06 05:46:40"))
        assertEquals(t + 500, instantMs("2025-12-06 05:46:40.5"))
        assertNull(instantMs("  "))
        assertNull(instantMs("yesterday"))
        // Now is 5 s before the timestamp, so elapsed time is clamped at zero instead of going
        // negative.
        assertEquals(0L, elapsedSeconds("2025-12-06T05:46:40Z", t - 5000))
    }

    @Test
    fun timesReadInTheChosenLanguage() {
        try {
            Lang.ru = false
            assertEquals("58 s", formatResponseTime(58.4))
            // 59.5 rounds up to 60 s, which carries into minutes with the seconds padded to two
            // digits.
            assertEquals("1 min 00 s", formatResponseTime(59.5))
            Lang.ru = true
            assertEquals("2 мин 05 с", formatResponseTime(125.0))
            // Spice level 9 is shown capped at 5.
            assertEquals("Острота 5/5", spiceText(9))
        } finally {
            Lang.ru = false
        }
    }
}
