/*
 * Moshi-mapped reply with a required success flag and an optional conversationId and message, both
 * null when absent.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupportConvResponse(
    val success: Boolean,
    @Json(name = "conversation_id") val conversationId: Int? = null,
    val message: String? = null
)
