/*
 * Immutable dish id, name and quantity, compared by value as a data class.
 */
package com.cybefen.guest

data class VoiceHit(val dishId: String, val name: String, val qty: Int)
