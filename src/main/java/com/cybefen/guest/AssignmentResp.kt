/*
 * Serializable response pairing a group_id string with a list of BillAssignment entries; missing
 * fields fall back to empty defaults.
 */
package com.cybefen.guest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AssignmentResp(
    @SerialName("group_id") val groupId: String = "",
    val assignments: List<BillAssignment> = emptyList()
)
