package com.cybefen.guest

// ─────────────  FREE TEXT INTENTS  ─────────────

/** Simona's English greeting. */
val SIMONA_GREETING_EN =
    "Hello! My name is Simona, and I'll be your virtual waitress. " +
        "I'll help you choose dishes and drinks, tell you about the ingredients and the " +
        "restaurant's recommendations, and place your order. If you need a member of staff, " +
        "just say \"Call the waiter\" or tap the \"Call waiter\" button. " +
        "Shall we start with drinks, or go straight to the main menu?"

/** Log name of an intent kind. */
fun agentIntentName(intent: AgentIntent): String = when (intent) {
    is AgentIntent.Stop -> "stop"
    is AgentIntent.Farewell -> "farewell"
    is AgentIntent.Yes -> "yes"
    is AgentIntent.No -> ""
    is AgentIntent.ConfirmOrder -> "order.confirm"
    is AgentIntent.Bill -> "bill"
    is AgentIntent.CallWaiter -> "call_waiter"
    is AgentIntent.Hours -> "hours"
    is AgentIntent.AddOrder -> "order.add"
    is AgentIntent.OrderStart -> "order.start"
    is AgentIntent.RemoveOrder -> "order.remove"
    is AgentIntent.AskPrice -> "ask.price"
    is AgentIntent.AskComposition -> "ask.composition"
    is AgentIntent.AskAllergens -> "ask.allergens"
    is AgentIntent.AskChef -> ""
    is AgentIntent.RecommendCategory -> "recommend.category"
    is AgentIntent.RecommendTaste -> "recommend.taste"
    is AgentIntent.GreetingBranch -> if (intent.drinks) "greeting.drinks" else "greeting.mains"
    is AgentIntent.Smalltalk -> "smalltalk"
    is AgentIntent.Taught -> "taught"
    is AgentIntent.Fallback -> "fallback"
}

// Head-word dictionaries.

private val STOP_WORDS = setOf(
    "", "",
    "", "",
    "", "", "", "", ""
)
private val YES_WORDS = setOf(
    "", "", "",
    "", "",
    "", "", "",
    "", "", "", "", "", "", "",
    "", ""
)
private val NO_PHRASES = setOf(
    "", "не надо", "не нужно", "", "", "nope", "нет спасибо", "no thanks"
)
private val CONFIRM_PHRASES = listOf(
    "это все", "это всё", "", "", "", "", "", "",
    "", "", "", "", "", "все заказывай", "на этом все", "that is all", "thats all",
    "that's all", "send it", "place the order", "order it", "confirm"
)
private val REMOVE_HEADS = listOf(
    "", "", "", "", "", "",
    "", "", "", "", ""
)

private val CHEF_HEADS = listOf(
    "", "", "", "", "",
    "", "", "",
    "", "", "", ""
)

private val COMPOSITION_HEADS = listOf(
    "", "", "", "из чего", "", "что входит", "входит в",
    "", "ingredients", "what is in", "whats in", "what s in",
    "как готовят", "как готовится"
)
private val PRICE_HEADS = listOf(
    "", "", "", "", "", "",
    "", "", "", "", "", ""
)
/** Phrasings that ask for advice. */
internal val ADVICE_HEADS = listOf(
    "", "", "", "", "",
    "что посоветуете", "что посоветовать", "что взять", "что заказать", "что у вас есть",
    "что вкусного", "recommend", "suggest", "what should i"
)

private val DESIRE_HEADS = listOf(
    "", "", "", "", "", "", "", "", "", "", ""
)
private val ORDER_CUES = listOf(
    "сделать заказ", "хочу заказать", "можно заказать",
    "давайте закажем",
    "make an order", "i want to order", "place an order"
)

private val QUESTION_FILLER = setOf(
    "",
    "", "", "",
    "", "",
    "",
    "",
    "", "", "",
    "", "",
    "", "",
    "", "",
    "", "", "", "", "",
    "",
    "",
    "", "",
    "", "", "", "",
    "", "", "",
    "", "", "", "",
    "", "",
    "", "",
    "", "",
    "", "", "", "",
    "", "",
    "",
    "",
    "",
    "", "",
    "", "", "", "", "", "", "", "", "", "", "", "", "",
    "", "", "", "", ""
)

/** Stem -> canonical allergen key. Stems match at the start of any word. */
internal val ALLERGEN_STEMS: List<Pair<String, String>> = listOf(
    "" to "milk", "milk" to "milk",
    "" to "", "" to "", "" to "",
    "" to "fish", "fish" to "fish",
    "" to "shellfish", "" to "shellfish",
    "" to "shellfish", "shellfish" to "shellfish", "seafood" to "shellfish",
    "" to "peanuts", "peanut" to "peanuts",
    "" to "tree_nuts", "" to "tree_nuts",
    "" to "wheat", "wheat" to "wheat",
    "" to "gluten", "gluten" to "gluten",
    "" to "", "" to "", "" to "",
    "" to "sesame", "sesame" to "sesame"
)
/** Stem -> diet key. */
private val DIET_STEMS: List<Pair<String, String>> = listOf(
    "" to "vegan", "vegan" to "vegan",
    "" to "vegetarian", "vegetarian" to "vegetarian",
    "" to "kosher", "kosher" to "kosher",
    "" to "halal", "halal" to "halal"
)

// ─────────────  RULE-BASED CLASSIFICATION  ─────────────

internal fun agentNorm(text: String): String = normVoice(text).replace('ё', 'е')

/** Whole-utterance order openers; a named dish line is claimed by the parser first. */
private fun isOrderCue(t: String): Boolean =
    t == "" || t == "order" ||
        ORDER_CUES.any { t == it || t.startsWith("$it ") }

/** Word-start presence of a stem anywhere in the utterance. */
private fun hasStem(t: String, stem: String): Boolean =
    t.split(' ').any { it.startsWith(stem) }

/** Multi-word heads match as substrings, single-word heads as a whole word or word start. */
internal fun hasAnyHead(t: String, heads: List<String>): Boolean =
    heads.any { head -> if (' ' in head) t.contains(head) else t.split(' ').any { it == head || it.startsWith(head) } }

/** Fuzzy dish lookup through the shared voice parser. Question filler and [extraStrip] words
 *  are stripped first; the first hit is resolved against [dishes]. */
private fun findDish(
    text: String,
    dishes: List<AgentDish>,
    extraStrip: Set<String> = emptySet(),
    /** Recognition pool: by default the menu names of [dishes]. */
    pool: List<VoiceDish> = dishes.map { VoiceDish(it.id, it.name) },
): AgentDish? {
    val query = text.split(' ')
        .filter { it.isNotEmpty() && it !in QUESTION_FILLER && it !in extraStrip }
        .joinToString(" ")
    if (query.isBlank()) return null
    val hit = parseVoiceOrder(query, pool).hits.firstOrNull() ?: return null
    return dishes.firstOrNull { it.id == hit.dishId }
}

/** Content words of a taught question: filler and words shorter than 3 letters are dropped. */
private fun taughtContentWords(q: String): List<String> =
    agentNorm(q).split(' ').filter {
        it.isNotEmpty() && it !in TAUGHT_FILLER && it.length >= 3
    }

// Words ignored when matching taught questions.
private val TAUGHT_FILLER = QUESTION_FILLER + setOf(
    "", "", "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", "", "", "", "", "", "",
    "", ""
)

/**
 * Taught item whose content words best match the utterance (same stem rule as menu parsing).
 * At least half of the item's content words must match; a tie for the best score answers nothing.
 */
fun matchTaughtAnswer(rawText: String, qa: List<Pair<String, String>>): String? {
    if (qa.isEmpty()) return null
    val words = agentNorm(rawText).split(' ').filter { it.isNotEmpty() }
    if (words.isEmpty()) return null
    var best: String? = null
    var bestScore = 0
    var tie = false
    for ((q, a) in qa) {
        val content = taughtContentWords(q)
        if (content.isEmpty()) continue
        val score = content.count { w -> words.any { it.length >= 3 && voiceWordMatch(it, w) } }
        val need = maxOf(1, (content.size + 1) / 2)
        if (score < need) continue
        if (score > bestScore) {
            best = a
            bestScore = score
            tie = false
        } else if (score == bestScore) {
            tie = true
        }
    }
    return if (tie) null else best
}

/** Taste a phrase asks for, or null. */
private fun tasteOf(t: String): Taste? = when {
    hasStem(t, "") || hasStem(t, "") || t.split(' ').any { it == "spicy" } -> Taste.SPICY
    hasStem(t, "") || hasStem(t, "") || t.split(' ').any { it == "light" } -> Taste.LIGHT
    hasStem(t, "") || t.split(' ').any { it == "hearty" || it == "filling" } -> Taste.HEARTY
    hasStem(t, "") || hasStem(t, "") || t.split(' ').any { it == "sweet" } -> Taste.SWEET
    t.contains("без мяса") || hasStem(t, "") || hasStem(t, "") -> Taste.NO_MEAT
    hasStem(t, "") || t.split(' ').any { it == "meat" } -> Taste.MEAT
    hasStem(t, "") || hasStem(t, "") -> Taste.ANY
    else -> null
}

private fun aspectOf(t: String): AllergenAspect? {
    // Presence stems match at word start.
    ALLERGEN_STEMS.firstOrNull { hasStem(t, it.first) }?.let { return AllergenAspect.Allergen(it.second) }
    DIET_STEMS.firstOrNull { hasStem(t, it.first) }?.let { return AllergenAspect.Diet(it.second) }
    return when {
        hasStem(t, "") || hasStem(t, "") || hasStem(t, "") || t.split(' ').any { it == "spicy" } -> AllergenAspect.Spice
        hasStem(t, "") || t.contains("allerg") -> AllergenAspect.Any
        else -> null
    }
}

private fun categoryWords(name: String): List<String> =
    agentNorm(name).split(' ').filter { it.isNotEmpty() }

internal fun isDrinksCategory(name: String): Boolean =
    categoryWords(name).any {
        it.startsWith("") || it == "" || it == "bar" ||
            it == "drinks" || it == "beverages"
    }

internal fun isStartersCategory(name: String): Boolean =
    categoryWords(name).any {
        it.startsWith("") || it.startsWith("") || it == "starter" ||
            it == "starters" || it == "appetizer" || it == "appetizers"
    }

internal fun isDessertCategory(name: String): Boolean =
    categoryWords(name).any {
        it.startsWith("") || it.startsWith("") || it == "dessert" ||
            it == "desserts" || it == "sweets"
    }

internal fun isMainsCategory(name: String): Boolean =
    categoryWords(name).any {
        it.startsWith("") || it.startsWith("") ||
            it == "main" || it == "mains" || it == "entrees"
    } || agentNorm(name).contains("main dish") || agentNorm(name).contains("hot dish")

/** Which greeting branch a short reply names: true = drinks, false = mains, null = neither. */
private fun greetingBranchOf(words: List<String>): Boolean? = when {
    words.any { it.startsWith("") } -> true
    words.any { it == "drinks" } -> true
    words.any { it.startsWith("") } -> false
    words.any { it == "mains" || it == "main" } -> false
    else -> null
}

/** Rule-based intent classification; the checks run in a fixed priority order. */
fun classifyIntent(
    rawText: String,
    menu: List<AgentDish>,
    teaching: AgentTeaching = AgentTeaching(),
    /** True right after the greeting's drinks-or-mains question. */
    afterGreeting: Boolean = false,
): AgentIntent {
    val t = agentNorm(rawText)
    if (t.isBlank()) return AgentIntent.Fallback
    val words = t.split(' ').filter { it.isNotEmpty() }

    // Recognition pool = menu names + taught aliases; the parser only sees orderable dishes.
    val menuVoice = menu.map { VoiceDish(it.id, it.name) }
    val aliasVoice = teaching.aliases.flatMap { (dishId, aliases) ->
        aliases.map { VoiceDish(dishId, it) }
    }
    val pool = menuVoice + aliasVoice
    val orderable = menu.filter { it.orderable }.map { it.id }.toSet()
    val parse = parseVoiceOrder(t, pool.filter { it.id in orderable })

    fun wordsIs(vararg s: String) = words.any { it in s }
    // ── terminal controls, always honoured ──
    if (words.all { it in STOP_WORDS }) return AgentIntent.Stop
    if (wordsIs("") || t.contains("до свидания")) return AgentIntent.Farewell
    if (wordsIs("", "goodbye")) return AgentIntent.Farewell
    if (wordsIs("", "", "thanks") &&
        wordsIs("", "", "")
    ) return AgentIntent.Farewell
    if (words.all { it in YES_WORDS }) return AgentIntent.Yes
    if (t in NO_PHRASES) return AgentIntent.No
    if (CONFIRM_PHRASES.any { t == it || t.startsWith("$it ") }) return AgentIntent.ConfirmOrder

    // ── chef mode ──
    if (hasAnyHead(t, CHEF_HEADS)) return AgentIntent.AskChef(findDish(t, menu, extraStrip = setOf("", "", ""), pool = pool))

    // ── waiter summon ──
    if ((words.any { it.startsWith("") } || wordsIs("waiter")) &&
        (words.size <= 4 || hasStem(t, "") || hasStem(t, "") || hasStem(t, "") || t.contains("call"))
    ) return AgentIntent.CallWaiter

    // A price question outranks any bill wording.
    val priceHead = hasAnyHead(t, PRICE_HEADS)

    if (!priceHead) {
        // ── bill ──
        if (words.any { it.startsWith("") || it.startsWith("") }) return AgentIntent.Bill
        if (t.contains("") || wordsIs("bill") ||
            (wordsIs("") && (hasStem(t, "") || hasStem(t, "")))
        ) return AgentIntent.Bill
    }

    // ── hours ──
    if (hasStem(t, "") || hasStem(t, "") || hasStem(t, "") ||
        t.contains("во сколько") || t.contains("которого часа") ||
        t.contains("режим работы") || t.contains("opening hours") || t.contains("when do you close") ||
        t.contains("when do you open") || t.contains("are you open")
    ) return AgentIntent.Hours

    // ── add to order: a named dish plus a desire or add word ──
    if (parse.hits.isNotEmpty() &&
        (hasAnyHead(t, DESIRE_HEADS) || words.any { it.startsWith("") || it.startsWith("") || it.startsWith("") })
    ) return AgentIntent.AddOrder(parse)

    // ── remove ──
    val rm = REMOVE_HEADS.firstOrNull { head -> words.any { it == head || it.startsWith(head) } }
    if (rm != null) {
        val whole = wordsIs("", "", "", "") ||
            t.contains("весь заказ") || t.contains("whole order")
        return AgentIntent.RemoveOrder(if (whole) null else findDish(t, menu, pool = pool), whole)
    }
    if ((t.startsWith("не надо") || t.startsWith("не нужно")) && words.size > 2)
        return AgentIntent.RemoveOrder(findDish(t, menu, pool = pool), false)

    // ── order opener: whole utterance only, so a named line is claimed by the parser. ──
    if (parse.hits.isEmpty() && isOrderCue(t)) return AgentIntent.OrderStart

    // ── a taught answer ──
    matchTaughtAnswer(t, teaching.qa)?.let { return AgentIntent.Taught(it) }

    val composition = hasAnyHead(t, COMPOSITION_HEADS)
    // ── composition ──
    if (composition) return AgentIntent.AskComposition(findDish(t, menu, pool = pool))

    // ── allergen/diet: a named dish wins; without one, a desire or advice phrasing
    //    is not taken as an allergen question. ──
    run {
        val aspect = aspectOf(t)
        if (aspect != null) {
            val named = findDish(t, menu, pool = pool)
            val opener = hasAnyHead(t, DESIRE_HEADS) || hasAnyHead(t, ADVICE_HEADS)
            if (named != null) return AgentIntent.AskAllergens(named, aspect)
            if (!opener) return AgentIntent.AskAllergens(null, aspect)
        }
    }
    if (priceHead) return AgentIntent.AskPrice(findDish(t, menu, pool = pool))
    if (parse.hits.isNotEmpty()) return AgentIntent.AddOrder(parse)

    // ── short replies straight after the greeting question name a branch ──
    if (afterGreeting && parse.hits.isEmpty() && words.size <= 6) {
        val branch = greetingBranchOf(words)
        if (branch != null) return AgentIntent.GreetingBranch(branch)
    }
    // ── a named category: word match against the menu's own categories ──
    for (cat in menu.map { it.category }.distinct()) {
        val catWords = agentNorm(cat).split(' ')
            .filter { it.length >= 3 && it != "" && it != "" && it != "" }
        if (catWords.any { cw -> words.any { w -> w.length >= 3 && voiceWordMatch(w, cw) } }) {
            return AgentIntent.RecommendCategory(cat)
        }
    }
    // Advice phrasings always recommend; a taste recommends when wished for or in a short phrase.
    val taste = tasteOf(t)
    val advice = hasAnyHead(t, ADVICE_HEADS)
    if (advice || taste != null && (hasAnyHead(t, DESIRE_HEADS) || words.size <= 3))
        return AgentIntent.RecommendTaste(taste ?: Taste.ANY)
    if (parse.missed.isNotEmpty() &&
        (words.any { it.startsWith("") || it.startsWith("") || it.startsWith("") } || hasAnyHead(t, DESIRE_HEADS))
    ) return AgentIntent.AddOrder(parse)
    if (hasAnyHead(t, DESIRE_HEADS) && parse.missed.isNotEmpty()) return AgentIntent.Fallback
    // ── small talk ──
    if (wordsIs("", "", "", "hello", "", "") || t.contains("")) return AgentIntent.Smalltalk("")
    if (wordsIs("", "") || t.contains("thank")) return AgentIntent.Smalltalk("thanks")
    if (t.contains("как дела") || t.contains("how are you")) return AgentIntent.Smalltalk("how")
    return AgentIntent.Fallback
}

/** Word match: equal, or one word's stem is a prefix of the other's. */
internal fun voiceWordMatch(a: String, b: String): Boolean {
    if (a == b) return true
    val sa = voiceWordStem(a); val sb = voiceWordStem(b)
    return sa == sb || sa.startsWith(sb) || sb.startsWith(sa)
}
private fun voiceWordStem(word: String): String {
    val cyr = word.indexOfFirst { it.code in 0x0410..0x044F }
    if (cyr >= 0) return when { word.length >= 6 -> word.dropLast(2); word.length >= 4 -> word.dropLast(1); else -> word }
    var w = word
    if (w.length > 3 && w.endsWith("")) w = w.dropLast(1)
    return w
}

// ─────────────  REPLY COMPOSITION  ─────────────

internal fun allergenName(key: String): String = tr(key.replace('_', ' ')).replaceFirstChar { it.uppercase() }

internal fun priceLine(d: AgentDish): String = d.name + "" + money(d.priceCents)

/** Reply for anything the menu does not state. */
internal fun notStated(): String {
    return tr("The menu does not say that. I can call a waiter if you like.")
}

/** First sentence of a description. */
private fun firstSentence(text: String): String {
    var s = text.trim()
    if (s.isEmpty()) return ""
    val cut = listOf(". ", "! ", "? ").mapNotNull { d -> s.indexOf(d).takeIf { it >= 0 } }
        .minOrNull()
    if (cut != null) s = s.substring(0, cut + 1)
    return s
}

/** Dish name + first sentence of its description, or the price line if there is none. */
internal fun dishLine(d: AgentDish): String {
    val desc = firstSentence(d.description).removeSuffix(".")
    return if (desc.isNotEmpty()) d.name + "" + desc else priceLine(d)
}

internal fun nameList(names: List<String>): String = when (names.size) {
    0 -> ""
    1 -> names[0]
    2 -> names[0] + (if (Lang.ru) "" else " and ") + names[1]
    else -> names.dropLast(1).joinToString(", ") + (if (Lang.ru) "" else " and ") + names.last()
}
