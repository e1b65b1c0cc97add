/*
 * Localizes the app's texts into Russian when Lang.ru is true and otherwise keeps English. tr
 * treats its key as the English text, and plural picks a noun form by count. errText swaps an API
 * error's server message for a Russian text chosen by its error code. Every function reads Lang.ru
 * on each call, so a language switch affects only later calls, and any result produced earlier
 * keeps the old language.
 */
package com.cybefen.guest

/**
 * The key doubles as the English text, so a key missing from RU shows up untranslated rather than
 * failing.
 */
fun tr(key: String, vararg vars: Pair<String, String>): String {
    val s = if (Lang.ru) RU[key] ?: key else key
    // Placeholders are filled after translation, so each Russian text must keep the key's {name}
    // markers. Each pair replaces every "{k}", and markers with no matching pair stay as they are.
    // For example, "Hi {n}" with "n" to "Ann" gives "Hi Ann".
    return vars.fold(s) { acc, (k, v) -> acc.replace("{$k}", v) }
}

/** Russian texts of the [tr] keys the app uses. */
private val RU = mapOf(
    "s" to "с",
    "min" to "мин",
    "Save changes" to "Сохранить изменения",
    "Send order to the waiter" to "Отправить заказ официанту",
    "Change cover photo" to "Сменить обложку",
    "Add cover photo" to "Добавить обложку",
    "Change photo" to "Сменить фото",
    "Add photo" to "Добавить фото",
    "Spice" to "Острота",
    "milk" to "молоко",
    "egg" to "яйцо",
    "fish" to "рыба",
    "shellfish" to "моллюски",
    "tree nuts" to "орехи",
    "peanuts" to "арахис",
    "wheat" to "пшеница",
    "soy" to "соя",
    "gluten" to "глютен",
    "sesame" to "кунжут",
    "Vegetarian" to "Вегетарианское",
    "Kosher" to "Кошерное",
    "Halal" to "Халяль",
)

/** Russian plural form: n=1 "отзыв", 2-4 "отзыва", 5+ "отзывов"; 11-14 are "отзывов". */
fun plural(n: Int, noun: String): String {
    // In English, only exactly 1 takes the singular, so 0 gives "dishes" and "item" gives "items".
    if (!Lang.ru) {
        return if (n == 1) noun else when (noun) {
            "dish" -> "dishes"; "bonus" -> "bonuses"; else -> "${noun}s"
        }
    }
    // A noun outside this list comes back unchanged whatever n is, in Russian only.
    val forms = when (noun) {
        "review" -> listOf("отзыв", "отзыва", "отзывов")
        "dish" -> listOf("блюдо", "блюда", "блюд")
        "item" -> listOf("позиция", "позиции", "позиций")
        "star" -> listOf("звезда", "звезды", "звёзд")
        "bonus" -> listOf("бонус", "бонуса", "бонусов")
        else -> return noun
    }
    // The Russian form depends on the last two digits, and Kotlin's % keeps the sign, so a
    // negative n falls to forms[2].
    val mod10 = n % 10
    val mod100 = n % 100
    return when {
        // For n=21, mod10 is 1 and mod100 is 21, so the result is "отзыв"; for n=11, mod100 is 11,
        // so the result is "отзывов".
        mod10 == 1 && mod100 != 11 -> forms[0]
        // For n=22, the result is "отзыва"; for n=112, mod100 is 12, so the result is "отзывов".
        mod10 in 2..4 && mod100 !in 12..14 -> forms[1]
        else -> forms[2]
    }
}

/** API errors carry a stable code and an English fallback message; in Russian
 *  these texts replace the fallback. */
private val RU_ERR = mapOf(
    "session_closed" to "Этот стол уже рассчитан.",
    "bad_options" to "Выберите обязательные опции блюда и повторите.",
    "cancel_window_over" to "Этот заказ уже нельзя отменить. Обратитесь к официанту.",
    "not_paid" to "Оставить отзыв можно после оплаты счёта.",
    "already_reviewed" to "Этот стол уже оставил отзыв.",
    "review_window_over" to "Время оставить отзыв об этом визите уже прошло.",
    "session_not_yours" to "Этот аккаунт не участвовал в этом посещении.",
    "already_paid" to "Некоторые блюда уже оплачены.",
    "already_covered" to "Счёт уже полностью покрыт запросами на оплату.",
    "nothing_to_pay" to "Пока нечего оплачивать.",
    "online_payments_unavailable" to "Этот ресторан принимает оплату за столом.",
    "provider_error" to "Платёжная система ресторана не ответила. Попросите официанта принять оплату за столом.",
    "too_many_requests" to "Слишком много запросов. Подождите немного.",
    "email_taken" to "Эта почта уже зарегистрирована. Войдите.",
    "table_not_found" to "Этот QR-код недействителен.",
    "not_found" to "Не найдено.",
    "dish_unavailable" to "Некоторых блюд уже нет.",
    "bad_request" to "Не удалось обработать запрос.",
    "invalid_code" to "Неверный или просроченный код.",
    "bad_phone" to "Введите номер с кодом страны, например +7 999 123-45-67.",
    "phone_region" to "В эту страну коды пока не отправляются.",
    "too_soon" to "Код только что отправлен. Подождите минуту.",
    "too_many_codes" to "Слишком много кодов для этого номера. Попробуйте через час.",
    "too_many_tries" to "Слишком много неверных кодов. Запросите новый.",
    "sms_failed" to "Не удалось отправить код. Попробуйте через минуту.",
    "phone_taken" to "Этот номер принадлежит другому аккаунту.",
    "not_available" to "Этот способ входа сейчас недоступен.",
    "invalid_ticket" to "Этот вход устарел. Начните заново.",
    "wrong_restaurant_code" to "Неверный код ресторана. Уточните его у владельца и попробуйте ещё раз.",
    "sign_in_required" to "Войдите, чтобы использовать бонусы.",
    "no_bonuses" to "У вас пока нет бонусов в этом ресторане.",
    "bonus_already_applied" to "Бонусы уже применены к этому счёту.",
    "nothing_to_apply" to "Бонусами больше нечего покрыть.",
    "bad_window" to "Конец должен быть позже начала.",
    "not_editable" to "Изменять можно только черновик или отклонённое промо."
)

/**
 * An unknown code, or English mode, returns the server's message as given.
 */
fun errText(code: String, message: String): String =
    if (Lang.ru) RU_ERR[code] ?: message else message
