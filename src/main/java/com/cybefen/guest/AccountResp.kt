/*
 * Pairs a token with its user; a missing user decodes as an empty AccountUser.
 */
package com.cybefen.guest

import kotlinx.serialization.Serializable

@Serializable
data class AccountResp(val token: String, val user: AccountUser = AccountUser())
