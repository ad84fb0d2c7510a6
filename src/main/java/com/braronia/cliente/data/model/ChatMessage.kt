/*
 * Holds one chat message with a required id, sender and text, and an optional creation time
 * defaulting to null.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatMessage(
    val id: Int,
    @Json(name = "sender_id") val senderId: Int,
    val message: String,
    @Json(name = "created_at") val createdAt: String? = null
)
