/*
 * Holds a list of draft rows alongside a separate list of missed strings.
 */
package com.cybefen.guest

data class VoiceDraft(val rows: List<VoiceDraftRow>, val missed: List<String>)
