/*
 * A serializable restaurant reference whose id and name both default to empty strings.
 */
package com.cybefen.guest

import kotlinx.serialization.Serializable

@Serializable
data class CampaignRestaurant(val id: String = "", val name: String = "")
