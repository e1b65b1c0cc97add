package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A response without "bonus_earned" decodes as 0 instead of failing.
 */
@Serializable
data class ReviewResp(@SerialName("bonus_earned") val bonusEarned: Int = 0)
