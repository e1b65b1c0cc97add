/*
 * Serializable single-field response; url has no default, so decoding requires it.
 */
package com.cybefen.guest

import kotlinx.serialization.Serializable

@Serializable
data class UploadResp(val url: String)
