/*
 * Returns item content that renders the review at the given index with OwnerReviewCard, so the
 * index must be valid for items.
 */
package com.cybefen.guest

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

fun ReviewItemContent(items: List<OwnerReview>, vm: OwnerViewModel): @Composable LazyItemScope.(Int) -> Unit = { index ->
    OwnerReviewCard(items[index], vm)
}
