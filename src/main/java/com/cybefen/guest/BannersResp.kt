/*
 * Serializable wrapper for ad banners; a missing banners field decodes as empty.
 */
package com.cybefen.guest

import kotlinx.serialization.Serializable

@Serializable
data class BannersResp(val banners: List<AdBanner> = emptyList())
