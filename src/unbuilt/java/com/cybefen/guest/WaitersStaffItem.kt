/*
 * Renders the staff member at the index the lazy list passes in as a white card. The member, the
 * view model and the three MutableState holders shared with the caller all go to
 * WaitersStaffCardContent, which fills the card.
 */
package com.cybefen.guest

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color

internal class WaitersStaffItem(
    private val items: List<OwnerStaff>,
    private val vm: OwnerViewModel,
    private val editing: MutableState<OwnerStaffPassword?>,
    private val ending: MutableState<OwnerStaff?>,
    private val firing: MutableState<OwnerStaff?>,
) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val staff = items[index]
        // Only a status of exactly "fired" dims the card to 70% opacity; every other status draws
        // it fully opaque.
        val isFired = staff.status == "fired"
        Card(
            colors = CardDefaults.cardColors(containerColor = Color.White),
            modifier = Modifier.alpha(if (isFired) 0.7f else 1f),
            content = WaitersStaffCardContent(staff, isFired, vm, editing, ending, firing),
        )
    }
}
