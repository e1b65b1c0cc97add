package com.cybefen.guest

/** App-wide currency code, USD by default. */
object Money {
    @Volatile var code: String = "USD"

    /** Null or blank codes are ignored. */
    fun set(c: String?) {
        // Stored uppercased, so "eur" and "EUR" give the same code.
        if (!c.isNullOrBlank()) code = c.uppercase()
    }
}


// Money formatting, wait-time helpers and split math. RUB uses a no-break space, a trailing ₽ and ",kk";
// everything else uses $ / €, £ / etc.
private val SYMBOLS = mapOf("USD" to "$", "EUR" to "€", "GBP" to "£", "RUB" to "₽")

fun formatMoney(cents: Int, code: String = Money.code): String {
    val c = code.uppercase()
    // Widening to Long before abs matters because abs of Int.MIN_VALUE stays negative as an Int.
    val abs = Math.abs(cents.toLong())
    val whole = abs / 100
    val frac = (abs % 100).toInt().toString().padStart(2, '0')
    val sign = if (cents < 0) "-" else ""
    if (c == "RUB") {
        // Grouping runs from the right: 1234567 reverses to "7654321", chunks as 765/432/1, and
        // reverses back to "1 234 567" with no-break spaces.
        val grouped = whole.toString().reversed().chunked(3).joinToString("\u00A0").reversed()
        // Whole amounts drop the ",00".
        val main = if (frac == "00") grouped else "$grouped,$frac"
        return "$sign$main\u00A0₽"
    }
    val sym = SYMBOLS[c]
    // An unknown code trails the number, as in "12.50 XYZ".
    return if (sym != null) "$sign$sym$whole.$frac" else "$sign$whole.$frac\u00A0$c"
}

fun money(cents: Int): String = formatMoney(cents)

/** Elapsed seconds -> "m:ss". */
fun formatMmSs(totalSeconds: Int): String {
    val s = totalSeconds.coerceAtLeast(0)
    return "${s / 60}:${(s % 60).toString().padStart(2, '0')}"
}

/** Parse an ISO timestamp to epoch millis, or null. Accepts a `+00:00` offset (not `Z`) and a space
 *  instead of `T`, which a bare `Instant.parse` rejects. */
fun instantMs(iso: String?): Long? {
    val raw = iso?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    // The return inside runCatching exits instantMs on success. A parse failure falls through to
    // the next attempt.
    runCatching { return java.time.Instant.parse(raw).toEpochMilli() }
    runCatching { return java.time.OffsetDateTime.parse(raw).toInstant().toEpochMilli() }
    // Last resort: normalise the common Postgres shapes to a `Z`-suffixed ISO-8601 and parse.
    val norm = raw.replace(' ', 'T').let { if (it.endsWith("Z") || it.contains('+') || it.lastIndexOf('-') > 10) it else "${it}Z" }
    return runCatching { java.time.Instant.parse(norm).toEpochMilli() }.getOrNull()
}

/**
 * Elapsed seconds since [iso], measured against `nowMs`, never negative.
 * null when there's no usable timestamp.
 */
fun elapsedSeconds(iso: String?, nowMs: Long): Long? {
    val ms = instantMs(iso) ?: return null
    // A timestamp later than nowMs, for example from clock skew, reads as 0 rather than negative.
    return ((nowMs - ms) / 1000).coerceAtLeast(0)
}

/**
 * "58 s" below a minute, otherwise "<m> min <ss> s": rounded to whole seconds, minutes unpadded and
 * seconds zero-padded to 2 digits. Unit labels come from [tr].
 */
fun formatResponseTime(seconds: Double): String {
    // Rounding happens before the split, so 59.5 becomes 60 and shows as "1 min 00 s".
    val s = Math.round(seconds).coerceAtLeast(0)
    return if (s < 60) {
        "$s ${tr("s")}"
    } else {
        val m = s / 60
        val r = s % 60
        "$m ${tr("min")} ${r.toString().padStart(2, '0')} ${tr("s")}"
    }
}

/** Bare currency symbol, or the upper-cased code when there's no known symbol. */
fun currencySymbol(code: String = Money.code): String = SYMBOLS[code.uppercase()] ?: code.uppercase()

/** An amount of minor units rendered as a plain decimal: whole RUB amounts → whole rubles ("20"),
 *  everything else → major units with two decimals ("5.00"). */
fun amountInput(cents: Int, code: String = Money.code): String =
    if (code.uppercase() == "RUB" && cents % 100 == 0) (cents / 100).toString() else String.format(java.util.Locale.US, "%.2f", cents / 100.0)

// Сплит счёта. Все суммы в МИНОРНЫХ единицах, целые.

/** НДС от базы заказа, округление half-up (`Math.round`). */
fun taxOfCents(baseCents: Int, taxRateBp: Int): Int = Math.round(baseCents.toDouble() * taxRateBp / 10000.0).toInt()

/** Чаевые от базы заказа, округление half-up. */
fun tipOfCents(baseCents: Int, tipPercent: Int): Int = Math.round(baseCents.toDouble() * tipPercent / 100.0).toInt()

/** «Поровну»: доля = floor(due / people); весь остаток от деления добавляется первому плательщику. */
fun equalShareCents(dueCents: Int, people: Int, isFirstPayer: Boolean): Int {
    val base = dueCents / people
    // Here the whole remainder goes to one payer: 1000 split across 3 gives 334 for the first
    // payer and 333 for the others. people must be nonzero, or the division throws.
    return if (isFirstPayer) base + (dueCents - people * base) else base
}

/**
 * Стоимость «Свои позиции» с НДС: Σ(цена × qty) по выбранным позициям плюс НДС от этой суммы.
 */
fun itemsShareCents(items: List<BillItem>, taxRateBp: Int): Int {
    val subtotal = items.sumOf { it.priceCents * it.qty }
    return subtotal + taxOfCents(subtotal, taxRateBp)
}

/** Доля к оплате в режиме [mode], не больше остатка по счёту и не меньше нуля. В режиме «Поровну»
 * первым плательщиком считается тот, кто платит, пока по счёту ещё ничего не оплачено. */
fun billShareCents(bill: Bill, mode: String, people: Int, pickedIds: Set<String>): Int {
    val raw = when (mode) {
        "equal" -> equalShareCents(bill.dueCents, people, bill.paidCents == 0 && bill.paidItemIds.isEmpty())
        "items" -> itemsShareCents(bill.items.filter { pickedIds.contains(it.id) }, bill.taxRateBp)
        "assignments" -> myAcceptedTotalCents(bill)
        else -> bill.remainingCents
    }
    // No mode can ask for more than what remains, and a negative remaining amount yields 0.
    return minOf(raw, bill.remainingCents).coerceAtLeast(0)
}

/** Позиции, id которых ещё нет среди оплаченных. */
fun unpaidItems(bill: Bill): List<BillItem> {
    val paid = bill.paidItemIds
    return bill.items.filter { item -> !paid.contains(item.id) }
}

/** Чаевые на этот счёт: заданная сумма (не меньше нуля), иначе % от доли без НДС, округл. half-up. */
fun billTipCents(shareCents: Int, taxRateBp: Int, tipPercent: Int, customTipCents: Int?): Int = if (customTipCents != null) {
    customTipCents.coerceAtLeast(0)
} else {
    // The tip is taken on the share without tax: 1200 at 2000 bp becomes 1000, so 10% gives 100.
    tipOfCents(Math.round(shareCents.toDouble() * 10000 / (taxRateBp + 10000)).toInt(), tipPercent)
}

/** How [totalCents] is split evenly across [people] diners: floor shares, with the first
 *  `total mod n` people paying an extra 1 cent. All zeros when the total isn't positive. */
fun splitSharesCents(totalCents: Int, people: Int): List<Int> {
    if (people <= 0) return emptyList()
    if (totalCents <= 0) return List(people) { 0 }
    val base = totalCents / people
    val remainder = totalCents - base * people
    // Unlike equalShareCents, the remainder is spread one cent at a time: 1000 split across 3
    // gives 334, 333, 333.
    return (0 until people).map { i -> base + if (i < remainder) 1 else 0 }
}

// ---------------------------------------------------------------------------
// Bill assignment pickers — pure helpers.
// ---------------------------------------------------------------------------

/** Распределения, адресованные МНЕ и ещё не принятые. */
fun myIncomingPending(bill: Bill): List<BillAssignment> =
    bill.assignments.filter { a -> a.toGuestId == bill.myGuestId && a.status == "pending" }

/** Распределения, адресованные мне и принятые мной. */
fun myAcceptedAssignments(bill: Bill): List<BillAssignment> =
    bill.assignments.filter { a -> a.toGuestId == bill.myGuestId && a.status == "accepted" }

/** Минорная сумма по принятым мной распределениям. */
fun myAcceptedTotalCents(bill: Bill): Int = myAcceptedAssignments(bill).sumOf { it.shareCents }

/** Распределения, которые я создал. */
fun myOutgoingAssignments(bill: Bill): List<BillAssignment> =
    bill.assignments.filter { a -> a.fromGuestId == bill.myGuestId }

/** Строка счёта покрыта распределениями, только если они есть, все оплачены и в сумме дают ровно
 * стоимость строки. */
fun lineCoveredByAssignments(itemId: String, lineTotalCents: Int, assignments: List<BillAssignment>): Boolean {
    val lineAssignments = assignments.filter { it.itemId == itemId }
    // A sum above or below the line total, or any unpaid assignment, leaves the line uncovered.
    return lineAssignments.isNotEmpty() &&
        lineAssignments.all { it.status == "paid" } &&
        lineAssignments.sumOf { it.shareCents } == lineTotalCents
}

/** Уровень ожидания: 0 — меньше 2 минут, 1 — меньше 5 минут, 2 — дольше. */
fun waitUrgency(elapsedSec: Long): Int = when {
    elapsedSec < 120L -> 0
    elapsedSec < 300L -> 1
    else -> 2
}
