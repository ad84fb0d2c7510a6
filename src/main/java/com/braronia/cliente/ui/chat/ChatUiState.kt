package com.braronia.cliente.ui.chat

import com.braronia.cliente.data.model.ChatMessage

/**
 * Chat screen state: the messages so far in id order, whether a send is running, and its error.
 */
data class ChatUiState(
    val messages: List<ChatMessage> = emptyList(),
    val isSending: Boolean = false,
    val error: String? = null,
)
