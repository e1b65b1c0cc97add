/*
 * Row label for the add button: tr text, a middle dot, then money of the state's dish total.
 */
package com.cybefen.guest

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun RowScope.DishAddButtonLabel(state: UiState) {
    Text(tr("Add to order") + " · " + money(state.dishTotalCents))
}
