/*
 * Carries the same dish fields as VoiceHit plus a needsChoice flag.
 */
package com.cybefen.guest

data class VoiceDraftRow(
    val dishId: String,
    val name: String,
    val qty: Int,
    val needsChoice: Boolean,
)
