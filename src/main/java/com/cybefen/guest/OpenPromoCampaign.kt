package com.cybefen.guest

/**
 * Records that a promo campaign was opened; failures are ignored.
 */
suspend fun AppViewModel.openPromoCampaign(campaignId: String, code: String?) {
    // The result is discarded, so a failed request never reaches the caller.
    runCatching { api.campaignOpen(campaignId, code, visitorKey()) }
}
