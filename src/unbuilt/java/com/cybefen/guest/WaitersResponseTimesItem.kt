/*
 * Wraps ResponseTimesSection as a lazy-list item, passing the owner state and view model straight
 * through.
 */
package com.cybefen.guest

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class WaitersResponseTimesItem(
    private val state: OwnerState,
    private val vm: OwnerViewModel,
) : @Composable LazyItemScope.() -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope,
    ) {
        ResponseTimesSection(state, vm)
    }
}
