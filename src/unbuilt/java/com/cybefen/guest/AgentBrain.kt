/*
 * Turns one guest utterance at a time into an AgentReply for a restaurant voice waiter, and keeps
 * the session state between calls. handle normalises the text and gets an intent from
 * classifyIntent. If a recommendation flow is active, that flow gets the first chance to answer;
 * otherwise handle dispatches to one on* method per intent. Side effects are only described, as
 * AgentAction values in the reply. The recommendation flow is a small state machine over
 * flowStage: a starters pitch, a preference question, an allergy question, then a final pick of up
 * to three mains. The order draft lives in draftMap, changed by onAdd and onRemove. onConfirm
 * reads it back and sets awaitingConfirm, and consumeDraft hands the rows out and clears them.
 */
package com.cybefen.guest

/**
 * Логика голосового официанта: по реплике гостя возвращает [AgentReply] и сама побочных
 * действий не выполняет — [AgentAction] исполняет вызывающий код.
 *
 * Хранит состояние сеанса разговора: черновик заказа, последнее упомянутое блюдо, ожидание
 * подтверждения, счётчик непонятых реплик и этап сценария рекомендаций.
 */
class AgentBrain(
    private val menu: List<AgentDish>,
    private val restaurantName: String,
    private val teaching: AgentTeaching = AgentTeaching(),
) {

    /** Черновик заказа: id блюда → количество, в порядке добавления. */
    private val draftMap = LinkedHashMap<String, Int>()

    /** true — заказ зачитан гостю, ждём подтверждения отправки на кухню. */
    var awaitingConfirm = false
        /**
         * Outside code can only read this flag. Only onConfirm sets it; onNo, onAdd, onRemove and
         * consumeDraft clear it. While it is true, handle bypasses the recommendation flow
         * entirely.
         */
        private set

    /** id последнего упомянутого блюда — опора для «это». */
    private var lastDishId: String? = null

    /** Подряд идущие fallback'и; со второго добавляем подсказку. */
    var fallbackStreak = 0
        /**
         * Only the Fallback branch of handle raises it. Any other intent resets it to 0 at the end
         * of handle, and so does every flow step that produces an answer.
         */
        private set

    /** Число реплик гостя за сеанс; классификатору передаётся, первая ли это реплика. */
    private var guestTurns = 0

    /** Сценарий рекомендаций: на каком этапе ждём ответ гостя. */
    private enum class FlowStage { NONE, STARTERS, PREFERENCE, ALLERGY }

    /**
     * NONE means no flow question is pending. Any other stage makes handle pass the next utterance
     * through stageReply first.
     */
    private var flowStage = FlowStage.NONE
    /**
     * Filled by startersPitch and reread by startersDetails. No reset method in this class clears
     * it.
     */
    private var flowStarters: List<AgentDish> = emptyList()
    /**
     * null means no preference, so finalRecommendation keeps every main.
     */
    private var flowPreference: MainPref? = null
    /**
     * These three exclusion fields are written by allergyAnswer and read by flowExcluded. Both
     * reset methods clear them.
     */
    private var flowExcludeKeys: Set<String> = emptySet()
    private var flowExcludeStems: List<String> = emptyList()
    private var flowExcludeSpicy = false

    /**
     * Метка интента последнего хода. Ставится и при прямом входе в сценарий рекомендаций,
     * чтобы ответы гостя не записывались под старой меткой.
     */
    var lastIntentName: String? = null
        /**
         * Inside the flow it is overwritten with fixed recommend.* labels. When stageReply returns
         * null, handle sets it from the classified intent instead.
         */
        private set

    /**
     * Позиции черновика парами (блюдо, количество) в порядке добавления; позиции, которых
     * нет в меню, пропускаются.
     */
    fun draftRows(): List<Pair<AgentDish, Int>> = draftMap.mapNotNull { (id, qty) ->
        menu.firstOrNull { it.id == id }?.let { it to qty }
    }

    /**
     * Возвращает позиции черновика и очищает его, снимая ожидание подтверждения.
     */
    fun consumeDraft(): List<Pair<AgentDish, Int>> {
        // Rows are built before the map is cleared, because draftRows reads draftMap. Ids missing
        // from the menu are dropped from the result but still cleared.
        val rows = draftRows()
        draftMap.clear()
        awaitingConfirm = false
        return rows
    }

    // ---------- Публичная точка входа ----------

    fun greeting(env: AgentEnv): AgentReply =
        AgentReply(teaching.greeting?.takeIf { it.isNotBlank() } ?: tr(SIMONA_GREETING_EN))

    /**
     * The Close action asks the caller to end the session. handle also routes the Farewell intent
     * here.
     */
    fun farewell(): AgentReply =
        AgentReply(tr("Enjoy your meal! If you need me, the microphone button is here."), action = AgentAction.Close)

    fun handle(rawText: String, env: AgentEnv): AgentReply {
        // The flow tests use the normalised text and its non-empty words, while classifyIntent
        // receives the raw text.
        val text = agentNorm(rawText)
        val words = text.split(' ').filter { it.isNotEmpty() }
        // isFirstGuestTurn is true only on the first call, because guestTurns is incremented right
        // after.
        val intent = classifyIntent(rawText, menu, teaching, isFirstGuestTurn = guestTurns == 0)
        guestTurns++
        // Пока идёт сценарий рекомендаций, реплика сначала считается ответом на его вопрос.
        if (!awaitingConfirm && flowStage != FlowStage.NONE) {
            // A non-null flow reply returns from handle at once. Each flow step therefore sets
            // lastIntentName and fallbackStreak itself.
            val flow = stageReply(intent, text, words)
            if (flow != null) return flow
            flowStage = FlowStage.NONE // гость увёл диалог в посторонний вопрос — сценарий окончен
        } else if (!awaitingConfirm &&
            (intent is AgentIntent.RecommendCategory
                || intent is AgentIntent.RecommendTaste
                || intent is AgentIntent.Fallback) &&
            hasAnyHead(text, ADVICE_HEADS) &&
            hasMainsReference(words)
        ) {
            // Просьба совета по основным блюдам сразу открывает сценарий с вопроса о предпочтении.
            resetFlowAnswers()
            // A fixed label is used so that this turn is not logged under the recommend or
            // fallback intent that triggered it.
            lastIntentName = "recommend.preference"
            fallbackStreak = 0
            // askPreference moves flowStage to PREFERENCE, so the guest's next utterance is
            // answered by stageReply.
            return askPreference()
        }
        lastIntentName = agentIntentName(intent)
        val result = when (intent) {
            // Empty text with stop=true and no action; fallbackStreak is reset after the when like
            // for any other non-Fallback intent.
            AgentIntent.Stop -> AgentReply("", stop = true)
            is AgentIntent.Farewell -> farewell()
            // «Да» без черновика и без ожидания подтверждения — просто согласие.
            AgentIntent.Yes -> if (!awaitingConfirm && draftMap.isEmpty()) onSmalltalk("agree") else onConfirm(env)
            // Unlike Yes, ConfirmOrder always goes to onConfirm, which answers an empty draft
            // itself.
            AgentIntent.ConfirmOrder -> onConfirm(env)
            AgentIntent.No -> onNo()
            is AgentIntent.Bill -> onBill(env)
            is AgentIntent.CallWaiter -> onCallWaiter(env)
            is AgentIntent.Hours -> AgentReply(env.hoursLine ?: notStated())
            is AgentIntent.AddOrder -> onAdd(intent.parse)
            is AgentIntent.OrderStart -> AgentReply(
                text = "",
                action = AgentAction.OpenOrder,
            )
            is AgentIntent.RemoveOrder -> onRemove(intent)
            is AgentIntent.AskPrice -> onPrice(intent.dish)
            is AgentIntent.AskComposition -> onComposition(intent.dish)
            is AgentIntent.AskAllergens -> onAllergens(intent.dish, intent.aspect)
            is AgentIntent.AskChef -> onChef(intent.dish)
            is AgentIntent.RecommendCategory -> onCategory(intent.category)
            is AgentIntent.RecommendTaste -> onTaste(intent.taste)
            is AgentIntent.GreetingBranch -> onGreetingBranch(intent.drinks)
            is AgentIntent.Smalltalk -> onSmalltalk(intent.kind)
            is AgentIntent.Taught -> AgentReply(intent.answer)
            AgentIntent.Fallback -> {
                fallbackStreak++
                // Со второй непонятой реплики подряд добавляем подсказку.
                val base = tr("I did not quite get that. I can recommend a dish, tell you what is in it, or take your order.")
                // Example: the first miss raises the streak to 1 and gives only the base sentence.
                // A second miss in a row raises it to 2 and appends the hint. Any other intent in
                // between resets it to 0.
                val hint = if (fallbackStreak >= 2) " " + tr("The buttons below can help: Advice, Order, Bill, Waiter.") else ""
                AgentReply(base + hint)
            }
        }
        // This runs after the dispatch so a Fallback keeps its count. The early returns above skip
        // this line and reset the streak themselves.
        if (intent !is AgentIntent.Fallback) fallbackStreak = 0
        return result
    }

    // ---------- Контекст «это» ----------

    /** Блюдо из распознанного интента, либо — при анафоре — последнее упомянутое. */
    private fun resolve(dish: AgentDish?): AgentDish? {
        // With no dish from the intent, it looks up lastDishId in the menu. A remembered id that
        // is no longer in the menu yields null, and the caller asks which dish is meant.
        val resolved = dish ?: lastDishId?.let { last -> menu.firstOrNull { it.id == last } }
        // Whatever dish is found becomes the new anchor, so a follow-up "it" refers to the dish
        // just discussed.
        resolved?.let { lastDishId = it.id }
        return resolved
    }

    /** Упоминает ли гость основные блюда (по стемам и словам «main»/«mains»). */
    private fun hasMainsReference(words: List<String>) =
        words.any { it.startsWith("") || it.startsWith("") || it == "main" || it == "mains" }

    /** Сброс всех ответов сценария рекомендаций, включая предпочтение основного блюда. */
    private fun resetFlowAnswers() {
        // Neither flowStage nor flowStarters is touched here; callers set the stage themselves.
        flowPreference = null
        flowExcludeKeys = emptySet()
        flowExcludeStems = emptyList()
        flowExcludeSpicy = false
    }

    // ---------- Интент: greeting_branch ----------

    /**
     * Ответ на приветствие: напитки ведут к разделу напитков; иначе — предложение закусок
     * [startersPitch].
     */
    private fun onGreetingBranch(drinks: Boolean): AgentReply {
        if (drinks) {
            // Takes the first category, in menu order, that isDrinksCategory accepts. onCategory
            // then lists that category's top orderable dishes.
            val drinksCategory = menu.map { it.category }.distinct().firstOrNull(::isDrinksCategory)
            return if (drinksCategory != null) {
                onCategory(drinksCategory)
            } else {
                AgentReply(tr("I see no drinks section in this menu. Shall we go to the main dishes instead?"))
            }
        }
        // startersPitch clears the earlier flow answers and may open the STARTERS stage.
        return startersPitch()
    }

    // ---------- Интент: recommend.starters / recommend.details ----------

    /**
     * Первый шаг сценария рекомендаций: до трёх закусок (или блюд первой категории меню);
     * если предложить нечего — сразу вопрос о предпочтении.
     */
    private fun startersPitch(): AgentReply {
        // Clears any earlier preference and exclusions, so a new flow does not inherit answers
        // from a previous one.
        resetFlowAnswers()
        // If no category is recognised as starters, the first category in menu order is used. An
        // empty menu gives null and therefore an empty list.
        val startersCategory = menu.map { it.category }.distinct().firstOrNull(::isStartersCategory)
            ?: menu.map { it.category }.distinct().firstOrNull()
        // Only orderable dishes count, ranked by popular descending, then by price descending.
        // Example: with equal popular values, prices of 500, 900, 1200 and 300 cents give 1200,
        // 900, 500.
        val starters = startersCategory?.let { category ->
            menu.filter { it.category == category && it.orderable }
                .sortedWith(compareByDescending<AgentDish> { it.popular }.thenByDescending { it.priceCents })
                .take(3)
        }.orEmpty()
        // If that category has nothing orderable, the flow skips straight to the preference
        // question.
        if (starters.isEmpty()) return askPreference()

        flowStarters = starters
        flowStage = FlowStage.STARTERS
        // The first starter becomes the "it" anchor for follow-up questions.
        lastDishId = starters.first().id
        val names = nameList(starters.map { it.name })
        // The starters are passed in the reply's second slot, the same slot onAdd fills with
        // suggestions.
        return AgentReply(tr("I suggest starting with the appetizers. Especially popular with our guests: {items}. Shall I tell you more about them, or shall we move on to the main dishes?", "items" to names), starters)
    }

    /** «расскажи подробнее»: описание каждой предложенной закуски. */
    private fun startersDetails(): AgentReply {
        // Uses the starters saved by the last pitch. The stage stays STARTERS, so the guest can
        // still ask for mains or for the details again.
        val descriptions = flowStarters.joinToString(". ") { dishLine(it) }
        return AgentReply(
            "$descriptions. " + tr("Shall I add any of these to your order, or shall we move on to the main dishes?"),
            flowStarters,
        )
    }

    // ---------- Интент: recommend.preference ----------

    private fun askPreference(): AgentReply {
        // Only the stage is set here. When finalRecommendation falls back to this question, the
        // previous exclusions remain until allergyAnswer replaces or clears them.
        flowStage = FlowStage.PREFERENCE
        return AgentReply(tr("Of course! Please tell me what you prefer: meat, fish, or a vegetarian dish?"))
    }

    private fun askAllergy(): AgentReply {
        // The next utterance goes to allergyAnswer, unless it is a detour that closes the flow.
        flowStage = FlowStage.ALLERGY
        return AgentReply(tr("Do you have any allergies, dietary restrictions, or ingredients you don't like?"))
    }

    // ---------- Диалоговый автомат рекомендаций ----------

    /**
     * Ответ гостя на текущий вопрос сценария.
     * null — гость ушёл в посторонний вопрос; [handle] сбросит этап и ответит на сам вопрос.
     */
    private fun stageReply(intent: AgentIntent, text: String, words: List<String>): AgentReply? {
        // Navigation intents are checked first in PREFERENCE, so they close the flow there even if
        // a preference word is present.
        val navigation = intent is AgentIntent.Stop || intent is AgentIntent.Farewell ||
            intent is AgentIntent.CallWaiter || intent is AgentIntent.Bill ||
            intent is AgentIntent.Hours
        // AskAllergens counts as a detour only when it names a dish. An allergen mentioned without
        // a dish is treated as an answer to the allergy question.
        val detour = navigation ||
            intent is AgentIntent.AddOrder || intent is AgentIntent.RemoveOrder ||
            intent is AgentIntent.ConfirmOrder || intent is AgentIntent.OrderStart ||
            intent is AgentIntent.AskChef || intent is AgentIntent.AskPrice ||
            intent is AgentIntent.AskComposition || intent is AgentIntent.Taught ||
            (intent is AgentIntent.AskAllergens && intent.dish != null)
        return when (flowStage) {
            // Branches are tried top to bottom, so an utterance that passes both the mains test
            // and the details test goes to the preference question. Matching nothing returns null,
            // and handle ends the flow.
            FlowStage.STARTERS -> when {
                words.any { it.startsWith("") } || words.any { it == "mains" } ||
                    text.contains("main dish") -> {
                    lastIntentName = "recommend.mains"
                    fallbackStreak = 0
                    askPreference()
                }
                words.any { it.startsWith("") } || text.contains("tell me more") ||
                    words.any { it == "details" } ||
                    (intent is AgentIntent.AskChef && intent.dish == null &&
                        words.any { it.startsWith("") }) ||
                    intent is AgentIntent.Yes -> {
                    lastIntentName = "recommend.details"
                    fallbackStreak = 0
                    startersDetails()
                }
                // A plain No to the offer of more detail moves on to the preference question.
                intent is AgentIntent.No -> {
                    lastIntentName = "recommend.mains"
                    fallbackStreak = 0
                    askPreference()
                }
                else -> null
            }
            FlowStage.PREFERENCE -> {
                // Computed before the navigation check, but only used after it.
                val pref = preferenceOf(words)
                when {
                    // Навигационная реплика не считается ответом о предпочтении.
                    navigation -> null
                    // A recognised preference is stored, and the flow advances to the allergy
                    // question.
                    pref != null -> {
                        flowPreference = pref
                        lastIntentName = "recommend.preference"
                        fallbackStreak = 0
                        askAllergy()
                    }
                    // «Нет» — без предпочтения, переходим к вопросу об аллергиях.
                    intent is AgentIntent.No -> {
                        flowPreference = null
                        lastIntentName = "recommend.preference"
                        fallbackStreak = 0
                        askAllergy()
                    }
                    // Посторонняя команда или запрос без предпочтения уходит полному интенту — сценарий закрывается.
                    detour -> null
                    // A category request, or a taste of ANY, returns null, so the full intent
                    // answers it and the flow closes.
                    intent is AgentIntent.RecommendCategory -> null
                    intent is AgentIntent.RecommendTaste && intent.taste == Taste.ANY -> null
                    else -> {
                        // Any other utterance repeats the preference question and keeps the flow
                        // at PREFERENCE.
                        lastIntentName = "recommend.preference"
                        fallbackStreak = 0
                        askPreference()
                    }
                }
            }
            // In ALLERGY every non-detour utterance gets an answer, so the flow never silently
            // closes from this stage.
            FlowStage.ALLERGY -> if (detour) null else allergyAnswer(intent, text, words)
            FlowStage.NONE -> null
        }
    }

    /** Предпочтение основного блюда, или null — ответ без него (аллергии/запрет, посторонний). */
    private fun preferenceOf(words: List<String>): MainPref? {
        // Words are scanned in order, and within each word fish is tested before vegetarian and
        // vegetarian before meat. The first match wins.
        for (w in words) {
            if (w.startsWith("") || w == "fish" || w == "seafood" || w.startsWith(""))
                return MainPref.FISH
            if (w.startsWith("") || w.startsWith("") || w == "vegetarian" || w == "vegan")
                return MainPref.VEGETARIAN
            if (w.startsWith("") || w == "meat") return MainPref.MEAT
        }
        return null
    }

    /**
     * Ответ на вопрос об аллергиях: «нет» — сразу рекомендуем; аллергены, острое и названные
     * ингредиенты исключаем из рекомендации; если ничего не названо — переспрашиваем.
     */
    private fun allergyAnswer(intent: AgentIntent, text: String, words: List<String>): AgentReply {
        // Always produces a reply, so the stage is left either to finalRecommendation or, for the
        // re-ask, unchanged at ALLERGY.
        lastIntentName = "recommend.allergy"
        fallbackStreak = 0
        val aspect = (intent as? AgentIntent.AskAllergens)?.aspect
        // Короткое отрицание без названного аллергена — исключений нет.
        val noAllergies = intent is AgentIntent.No ||
            words.any { it == "" || it == "" || it == "none" } &&
            aspect !is AllergenAspect.Allergen && words.size <= 4
        if (noAllergies) {
            // Clears exclusions left from an earlier pass but keeps the stored preference.
            resetFlowAnswersKeepPreference()
            return finalRecommendation()
        }
        // Диетический ответ («я вегетарианец») считаем предпочтением, а не ограничением.
        if (aspect is AllergenAspect.Diet) {
            flowPreference = MainPref.VEGETARIAN
            resetFlowAnswersKeepPreference()
            return finalRecommendation()
        }
        val excludeKeys = HashSet<String>()
        val excludeStems = ArrayList<String>()
        var excludeSpicy = false
        if (aspect is AllergenAspect.Allergen) {
            excludeKeys += aspect.key
            // ALLERGEN_STEMS holds (stem, key) pairs. Every stem mapped to the named key is added,
            // so ingredient text is matched as well as the allergen list.
            excludeStems += ALLERGEN_STEMS.filter { it.second == aspect.key }.map { it.first }
        }
        // Упоминание острого исключает блюда с остротой от 3.
        if (aspect is AllergenAspect.Spice || words.any { it.startsWith("") }) {
            excludeSpicy = true
        }
        // Every word of three or more characters that is not in allergyFiller is treated as a
        // disliked ingredient. Example: "no garlic" adds "garlic", while "no" is too short.
        excludeStems += words.filter { it.length >= 3 && it !in allergyFiller }
        // Nothing usable was named, so the guest is asked again and the stage stays ALLERGY.
        if (excludeKeys.isEmpty() && excludeStems.isEmpty() && !excludeSpicy) {
            return AgentReply(tr("Please tell me which ones."))
        }
        // These values replace earlier exclusions rather than merging with them. Duplicate stems
        // are removed.
        flowExcludeKeys = excludeKeys
        flowExcludeStems = excludeStems.distinct()
        flowExcludeSpicy = excludeSpicy
        return finalRecommendation()
    }

    /** Слова-заполнители ответа об аллергиях — не исключаемые ингредиенты. */
    private val allergyFiller = setOf(
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "",
    )

    /** Стемы рыбных слов для распознавания рыбных блюд по тексту. */
    private val fishStems = listOf(
        "", "", "", "", "", "", "", "", "", "", "",
    )

    /** Сброс исключений; предпочтение основного блюда ОСТАЁТСЯ. */
    private fun resetFlowAnswersKeepPreference() {
        flowExcludeKeys = emptySet()
        flowExcludeStems = emptyList()
        flowExcludeSpicy = false
    }

    /** Рыбное блюдо: по аллергенам, тегам или рыбным стемам в категории, названии и описании. */
    private fun isFishDish(d: AgentDish): Boolean {
        // The allergen and tag checks come before the text scan, so a dish tagged seafood counts
        // as fish with no fish word in its text.
        if ("fish" in d.allergens || "shellfish" in d.allergens) return true
        if (d.tags.any { it == "fish" || it == "seafood" }) return true
        // Category, name and description are normalised and split. Any word that starts with a
        // fish stem marks the dish as fish.
        return agentNorm("${d.category} ${d.name} ${d.description}")
            .split(' ').filter { it.isNotEmpty() }.any { w -> fishStems.any { stem -> w.startsWith(stem) } }
    }

    /**
     * Попадает ли блюдо под исключения сценария: аллерген ключом, острота ≥ 3 и
     * ингредиентные стемы — по словам названия, описания и состава.
     */
    private fun flowExcluded(d: AgentDish): Boolean {
        // Any single shared allergen key is enough to exclude the dish.
        if (flowExcludeKeys.any { d.allergens.contains(it) }) return true
        // A missing spiceLevel counts as 0, so unrated dishes are never excluded as spicy. Levels
        // 3 and above are.
        if (flowExcludeSpicy && (d.spiceLevel ?: 0) >= 3) return true
        // Returns early so that the dish text is not normalised when there are no stems to match.
        if (flowExcludeStems.isEmpty()) return false
        val words = agentNorm("${d.name} ${d.description} ${d.ingredients}")
            .split(' ').filter { it.isNotEmpty() }
        // Words shorter than three characters are ignored. Whether a word matches a stem is
        // decided by voiceWordMatch.
        return words.any { w -> w.length >= 3 && flowExcludeStems.any { voiceWordMatch(w, it) } }
    }

    /**
     * Итог сценария: до трёх основных блюд (без напитков, закусок и десертов) с учётом
     * предпочтения и исключений; по каждому — строка с описанием.
     */
    private fun finalRecommendation(): AgentReply {
        // Mains are orderable dishes outside the drink, starter and dessert categories.
        val mains = menu.filter { it.orderable }
            .filterNot { isDrinksCategory(it.category) || isStartersCategory(it.category) || isDessertCategory(it.category) }
        val afterPref = when (flowPreference) {
            null -> mains
            // MEAT is defined by exclusion: any dish that is not fish and carries neither a
            // vegetarian nor a vegan tag qualifies.
            MainPref.MEAT -> mains.filter { !isFishDish(it) && "vegetarian" !in it.tags && "vegan" !in it.tags }
            MainPref.FISH -> mains.filter(::isFishDish)
            MainPref.VEGETARIAN -> mains.filter { "vegetarian" in it.tags || "vegan" in it.tags }
        }
        // Excluded dishes are dropped first. The rest are ranked by popular, then by having a chef
        // story, then by price, all descending, and the top three are kept.
        val picks = afterPref.filterNot(::flowExcluded)
            .sortedWith(
                compareByDescending<AgentDish> { it.popular }
                    .thenByDescending { it.hasChef }
                    .thenByDescending { it.priceCents },
            )
            .take(3)
        if (picks.isEmpty()) {
            // Ничего не подошло — возвращаемся к вопросу о предпочтении.
            flowStage = FlowStage.PREFERENCE
            return AgentReply(tr("I could not find anything on the menu that fits. Shall we try another preference — meat, fish, or a vegetarian dish?"))
        }
        // Success ends the flow, so the next utterance is classified normally.
        flowStage = FlowStage.NONE
        lastDishId = picks.first().id
        val descriptions = picks.joinToString("; ") { dishLine(it) }
        val tail = if (flowPreference == MainPref.MEAT) tr("Which option do you like best?")
            else tr("Would you like me to add one of these to your order, or tell you more about them?")
        return AgentReply("$descriptions. $tail", picks)
    }

    // ---------- Интент: confirm_order ----------

    private fun onConfirm(env: AgentEnv): AgentReply {
        // Повторное «да» при ожидании подтверждения — отправка на кухню.
        if (awaitingConfirm) {
            // A repeated confirmation only returns SendOrder. The draft and the flag stay as they
            // are until the caller takes the rows with consumeDraft.
            return AgentReply(tr("Sending your order to the kitchen."), action = AgentAction.SendOrder)
        }
        if (draftMap.isEmpty()) {
            return AgentReply(tr("Your list is empty so far. Name a dish and I will write it down."))
        }
        // This check follows the empty test, so an empty draft gets the empty-list reply even when
        // ordering is not possible.
        if (!env.canOrder) {
            return AgentReply(tr("To order, scan the QR code on your table."))
        }
        awaitingConfirm = true
        val rows = draftRows()
        val items = rows.joinToString(", ") { (dish, qty) -> dish.name + "" + qty }
        // The total is the sum of price times quantity in cents. Example: 2×450 plus 1×1200 gives
        // 2100, which money then formats.
        val sum = rows.sumOf { (dish, qty) -> dish.priceCents * qty }
        // needsConfirm marks the reply as waiting for a yes. awaitingConfirm now makes the next
        // Yes or ConfirmOrder send the order.
        return AgentReply(
            tr("Your order: {items}. Total {sum}. Shall I send it to the kitchen?", "items" to items, "sum" to money(sum)),
            needsConfirm = true,
        )
    }

    private fun onNo(): AgentReply {
        if (awaitingConfirm) {
            // Отказ только снимает ожидание подтверждения — черновик не трогаем.
            awaitingConfirm = false
            return AgentReply(tr("All right, the list stays as it is. What shall we change?"))
        }
        // Outside a pending confirmation, "no" is just an acknowledgement and changes no state.
        return AgentReply(tr("Got it. What else can I help with?"))
    }

    // ---------- Интент: счёт ----------

    /** Сумма к оплате по данным [AgentEnv]; без суммы или без позиций — «заказов пока нет». */
    private fun onBill(env: AgentEnv): AgentReply {
        // The checks run in order: ordering allowed, a known sum, already paid, and finally an
        // empty bill.
        if (!env.canOrder) {
            return AgentReply(tr("To order, scan the QR code on your table."))
        }
        // Сумма неизвестна — заказов пока нет.
        val due = env.billDueCents
            ?: return AgentReply(tr("You have no orders yet."))
        if (env.billPaid) {
            return AgentReply(tr("Your bill is already paid."))
        }
        // Both values must be zero. A zero due with items, or a due with zero items, still reads
        // out the sum.
        if (env.billItems == 0 && due == 0) {
            return AgentReply(tr("You have no orders yet."))
        }
        return AgentReply(tr("Your bill: {sum}.", "sum" to money(due)))
    }

    /**
     * Whether the waiter was already called comes from env; this class keeps no record of its own
     * CallWaiter actions.
     */
    private fun onCallWaiter(env: AgentEnv): AgentReply {
        if (!env.canOrder) {
            return AgentReply(tr("To order, scan the QR code on your table."))
        }
        // Повторный вызов не отправляем.
        if (env.waiterCalled) {
            return AgentReply(tr("The waiter has already been called."))
        }
        return AgentReply(
            text = tr("The waiter will come to your table."),
            action = AgentAction.CallWaiter,
        )
    }

    // ---------- Интент: add_order ----------

    private fun onAdd(parse: VoiceParse): AgentReply {
        // Any addition cancels a pending confirmation, so the order must be read back again before
        // it can be sent.
        awaitingConfirm = false
        val dishById = menu.associateBy { it.id }
        val interventions = ArrayList<String>()
        val suggestions = ArrayList<AgentDish>()
        val added = ArrayList<String>()
        var focus: AgentDish? = null
        for (hit in parse.hits) {
            // Hits whose id is not in the menu are skipped without any message.
            val dish = dishById[hit.dishId] ?: continue
            lastDishId = dish.id
            if (dish.needsChoice) {
                // Модификаторы не выбираем за гостя — открываем страницу блюда.
                interventions += tr("{dish} needs its options chosen — opening its page.", "dish" to dish.name)
                // Only the first dish that needs options is opened through OpenDish; any later
                // ones are only mentioned in the text.
                if (focus == null) focus = dish
            } else {
                // Не больше 20 порций одного блюда.
                val had = draftMap[dish.id] ?: 0
                // Example: with 18 already in the draft and 5 requested, the quantity becomes 20
                // and the reply reports 2 added. At 20 already, it reports 0.
                draftMap[dish.id] = minOf(had + hit.qty, 20)
                added += (draftMap[dish.id]!! - had).toString() + "" + dish.name
            }
        }
        if (added.isNotEmpty()) {
            // Inserted at index 0 so the "Noted" line comes before the options notices collected
            // in the loop.
            interventions.add(
                0,
                tr("Noted: {items}. Anything else? Say \"that is all\" when you are ready.", "items" to added.joinToString(", ")),
            )
        }
        // Недоступное — отдельная строка отказа; замена только из той же категории.
        val unavailable = menu.filterNot(AgentDish::orderable)
        // Missed phrases are matched only against unavailable dishes. If no dish is unavailable,
        // every miss is listed as not on the menu.
        if (parse.missed.isNotEmpty() && unavailable.isNotEmpty()) {
            val unknown = ArrayList<String>()
            for (missedText in parse.missed) {
                // Словарь промаха: недоступные блюда и их выученные алиасы.
                val roster = unavailable.map { VoiceDish(it.id, it.name) } + buildList {
                    for ((dishId, aliases) in teaching.aliases) {
                        if (unavailable.none { it.id == dishId }) continue
                        aliases.forEach { add(VoiceDish(dishId, it)) }
                    }
                }
                // Only the first hit is used as the unavailable dish.
                val targetId = parseVoiceOrder(missedText, roster).hits
                    .firstOrNull()?.dishId
                val target = targetId?.let { id -> unavailable.firstOrNull { it.id == id } }
                if (target != null) {
                    lastDishId = target.id
                    interventions += tr("{dish} is not available now.", "dish" to target.name)
                    // The replacement is the first dish in menu order from the same category that
                    // is orderable and needs no option choice. It is offered with its price line.
                    val sibling = menu.firstOrNull {
                        it.category == target.category && it.orderable && !it.needsChoice
                    }
                    if (sibling != null) {
                        interventions += tr(
                            "Instead, may I suggest {dish}?",
                            "dish" to priceLine(sibling),
                        )
                        suggestions += sibling
                    }
                } else {
                    unknown += missedText
                }
            }
            // Misses that match no unavailable dish are collected into one "not on the menu"
            // sentence.
            if (unknown.isNotEmpty()) {
                interventions.add(tr("Not on the menu: {text}.", "text" to unknown.joinToString(", ")))
            }
        } else if (parse.missed.isNotEmpty()) {
            interventions.add(tr("Not on the menu: {text}.", "text" to parse.missed.joinToString(", ")))
        }
        // Ничего распознать не удалось — обычная подсказка вместо пустой реплики.
        if (interventions.isEmpty()) {
            return AgentReply(tr("I did not quite get that. I can recommend a dish, tell you what is in it, or take your order."))
        }
        val text = interventions.joinToString(" ")
        // OpenDish points to the first dish that needs options; otherwise the reply carries no
        // action.
        val action = focus?.let { AgentAction.OpenDish(it.id) } ?: AgentAction.None
        return AgentReply(text, suggestions, action)
    }

    // ---------- Интент: remove_order / clear_draft ----------

    private fun onRemove(intent: AgentIntent.RemoveOrder): AgentReply {
        // Any removal cancels a pending confirmation, whether or not something is actually
        // removed.
        awaitingConfirm = false
        if (intent.all) {
            if (draftMap.isEmpty()) {
                return AgentReply(tr("Your list is empty so far. Name a dish and I will write it down."))
            }
            draftMap.clear()
            return AgentReply(tr("I cleared your whole list."))
        }
        val dish = intent.dish
            ?: return AgentReply(tr("Which dish should I remove?"))
        lastDishId = dish.id                                   // опора для «это»
        // remove returns the old quantity or null, which decides the answer. The whole quantity is
        // dropped, not just one portion.
        return if (draftMap.remove(dish.id) != null) {
            AgentReply(tr("Removed {dish}.", "dish" to dish.name))
        } else {
            AgentReply(tr("There is no {dish} in your list yet.", "dish" to dish.name))
        }
    }

    // ---------- Интент: ask_dish_price ----------

    private fun onPrice(dish: AgentDish?): AgentReply {
        // resolve also moves the "it" anchor to the dish it returns.
        val target = resolve(dish)
            ?: return AgentReply(tr("Which dish do you mean?"))
        // Для недоступного блюда к цене добавляем отказ.
        val line = priceLine(target)
        // The price is still read out for an unavailable dish, followed by the unavailability
        // sentence.
        val text = if (!target.orderable) "$line ${tr("{dish} is not available now.", "dish" to target.name)}" else line
        return AgentReply(text)
    }

    // ---------- Интент: ask_composition ----------

    private fun onComposition(dish: AgentDish?): AgentReply {
        val target = resolve(dish)
            ?: return AgentReply(tr("Which dish do you mean?"))
        // Ingredients are preferred. Blank ingredients fall back to the description, and if both
        // are blank the reply is notStated.
        val body = target.ingredients.ifBlank { target.description }.trim()
        if (body.isEmpty()) return AgentReply(notStated())
        return AgentReply("${target.name}: $body", listOf(target))
    }

    // ---------- Интент: ask_allergens ----------

    private fun onAllergens(dish: AgentDish?, aspect: AllergenAspect): AgentReply =
        when (aspect) {
            is AllergenAspect.Allergen -> {
                val target = resolve(dish)
                    ?: return AgentReply(tr("Which dish do you mean?"))
                // An empty allergen list gives notStated rather than a negative answer.
                if (target.allergens.isEmpty()) return AgentReply(notStated())
                val flag = aspect.key in target.allergens
                val text = if (flag) tr(
                    "Yes, {dish} contains {what}.",
                    "dish" to target.name,
                    "what" to allergenName(aspect.key),
                ) else tr(
                    "According to the menu, {dish} has no {what}. Its allergens: {list}.",
                    "dish" to target.name,
                    "what" to allergenName(aspect.key),
                    "list" to target.allergens.joinToString(", ") { allergenName(it) },
                )
                AgentReply(text, listOf(target))
            }
            is AllergenAspect.Diet -> {
                val target = resolve(dish)
                    ?: return AgentReply(tr("Which dish do you mean?"))
                // Diet questions check the dish's tags, not its allergens. An untagged dish gets
                // the "not marked" reply.
                val flag = aspect.key in target.tags
                val text = if (flag) tr("Yes, {dish} is marked {what}.", "dish" to target.name, "what" to allergenName(aspect.key))
                    else tr("{dish} is not marked {what}.", "dish" to target.name, "what" to allergenName(aspect.key))
                AgentReply(text, listOf(target))
            }
            is AllergenAspect.Spice -> {
                val target = resolve(dish)
                    ?: return AgentReply(tr("Which dish do you mean?"))
                // Острота — число из меню или честное «не указано».
                val level = target.spiceLevel
                    ?: return AgentReply(notStated())
                // The level is clamped to 1..5 only when spoken. Example: 7 reads as 5/5 and 0
                // reads as 1/5.
                val text = "${target.name}: " + tr("Spice") + " ${level.coerceIn(1, 5)}/5."
                AgentReply(text, listOf(target))
            }
            AllergenAspect.Any -> {
                val target = resolve(dish)
                    ?: return AgentReply(tr("Which dish do you mean?"))
                // Lists every allergen key of the dish by its display name, in stored order.
                if (target.allergens.isEmpty()) return AgentReply(notStated())
                AgentReply(
                    tr(
                        "Allergens marked for {dish}: {list}.",
                        "dish" to target.name,
                        "list" to target.allergens.joinToString(", ") { allergenName(it) },
                    ),
                    listOf(target),
                )
            }
        }

    // ---------- Интент: ask_chef_story ----------

    private fun onChef(dish: AgentDish?): AgentReply {
        val target = resolve(dish)
            ?: return AgentReply(tr("Which dish do you mean?"))
        // Without a chef story no action is returned, only a sentence saying so.
        if (!target.hasChef) {
            return AgentReply(tr("The chef has not added a story to {dish} yet.", "dish" to target.name))
        }
        // PlayChef carries the dish id, so the caller can play that dish's story.
        return AgentReply(
            tr("Here is what the chef says about {dish}.", "dish" to target.name),
            listOf(target),
            AgentAction.PlayChef(target.id),
        )
    }

    // ---------- Интент: recommend_by_category ----------

    private fun onCategory(category: String?): AgentReply {
        if (category == null) {
            // Lists distinct categories in menu order, including categories with nothing
            // orderable.
            val categories = menu.map { it.category }.distinct().joinToString(", ")
            return AgentReply(tr("We have: {cats}.", "cats" to categories))
        }
        // Uses the same ranking and limit of three as the starters pitch: popular, then price,
        // both descending.
        val top = menu.filter { it.category == category && it.orderable }
            .sortedWith(compareByDescending<AgentDish> { it.popular }.thenByDescending { it.priceCents })
            .take(3)
        if (top.isEmpty()) {
            return AgentReply(tr("Right now nothing in {category} is available.", "category" to category))
        }
        // The top dish becomes the "it" anchor; the caller gets all of them in the reply's dish
        // slot.
        lastDishId = top.first().id
        val items = top.joinToString(", ") { priceLine(it) }
        return AgentReply(
            tr("In {category}: {items}.", "category" to category, "items" to items) + " " + tr("Shall I add any of these?"),
            top,
        )
    }

    // ---------- Интент: recommend_by_taste ----------

    private fun onTaste(taste: Taste): AgentReply {
        val orderable = menu.filter { it.orderable }
        val picked: List<AgentDish> = when (taste) {
            // SPICY takes dishes with level 3 or higher. If there are none, it falls back to any
            // dish that has a spice level at all.
            Taste.SPICY -> orderable.filter { (it.spiceLevel ?: 0) >= 3 }
                .ifEmpty { orderable.filter { it.spiceLevel != null } }
            // NO_MEAT relies only on vegetarian or vegan tags, never on the dish text.
            Taste.NO_MEAT -> orderable.filter { "vegetarian" in it.tags || "vegan" in it.tags }
            Taste.LIGHT -> orderable.filter {
                "vegetarian" in it.tags || "vegan" in it.tags ||
                    tasteStems(it, listOf("", "", "", ""))
            }
            Taste.HEARTY -> orderable.filter {
                tasteStems(it, listOf("", "", "", "", "", "", "", "", ""))
            }
            Taste.SWEET -> orderable.filter {
                tasteStems(it, listOf("", "", "", "", "", "", "", ""))
            }
            Taste.MEAT -> orderable.filter {
                tasteStems(it, listOf("", "", "", "", "", "", "", "", "", "", ""))
            }
            // ANY keeps every orderable dish, so only the ranking below chooses.
            Taste.ANY -> orderable
        }
        // Если под вкус ничего не нашлось — выбираем из всех доступных блюд.
        val source = picked.ifEmpty { orderable }
            .sortedWith(compareByDescending<AgentDish> { it.popular }.thenByDescending { it.priceCents })
            .take(3)
        // This is empty only when nothing on the menu is orderable, because an empty taste match
        // already fell back to all orderable dishes.
        if (source.isEmpty()) return AgentReply(notStated())
        lastDishId = source.first().id
        val items = source.joinToString(", ") { priceLine(it) }
        return AgentReply(
            "${tr("May I suggest: {items}.", "items" to items)} ${tr("Shall I add any of these?")}",
            source,
        )
    }

    /** Есть ли в названии, описании или категории блюда слово, начинающееся с одного из стемов. */
    private fun tasteStems(dish: AgentDish, stems: List<String>): Boolean {
        // Prefix match over the normalised name, description and category words; one matching stem
        // is enough.
        val text = agentNorm("${dish.name} ${dish.description} ${dish.category}")
        val words = text.split(' ')
        return stems.any { s -> words.any { w -> w.startsWith(s) } }
    }

    // ---------- Интент: smalltalk ----------

    private fun onSmalltalk(kind: String): AgentReply = when (kind) {
        "agree" -> AgentReply(tr("Got it. What else can I help with?"))
        "thanks" -> AgentReply(tr("You are welcome! Anything else?"))
        "how" -> AgentReply(tr("I am doing great, thank you! Ready to help with the menu."))
        else -> AgentReply(tr("Hello! How can I help?"))
    }

}
