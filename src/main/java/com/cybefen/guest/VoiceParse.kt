package com.cybefen.guest

/** Result of a voice parse: matched hits plus the words that were missed. */
data class VoiceParse(val hits: List<VoiceHit>, val missed: List<String>)
