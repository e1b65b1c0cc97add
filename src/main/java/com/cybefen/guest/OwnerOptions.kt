/*
 * Serializable container of option groups; absent groups decode as an empty list.
 */
package com.cybefen.guest

import kotlinx.serialization.Serializable

@Serializable
data class OwnerOptions(val groups: List<OwnerOptionGroup> = emptyList())
