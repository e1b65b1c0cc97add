package com.cybefen.guest

/**
 * Key function that ignores its item and always returns null.
 */
private object TableListNullKey : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?) = null
}
