/*
 * Serializable category with a required id and name; decoding fails if either is absent.
 */
package com.cybefen.guest

import kotlinx.serialization.Serializable

@Serializable
data class OwnerCategory(
    val id: String,
    val name: String
)
