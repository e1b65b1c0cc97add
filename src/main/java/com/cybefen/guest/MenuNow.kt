package com.cybefen.guest

import kotlinx.serialization.Serializable

/** The menu currently on offer. */
@Serializable
data class MenuNow(val id: String, val name: String, val kind: String = "other", val until: String? = null)
