/*
 * Holds a success flag, an optional ChatMessage list and an optional message.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatMessagesResponse(
    val success: Boolean,
    val messages: List<ChatMessage>? = null,
    val message: String? = null
)
