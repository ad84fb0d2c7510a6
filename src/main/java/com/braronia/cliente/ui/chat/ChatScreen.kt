package com.braronia.cliente.ui.chat

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun ChatScreen(conversationId: Int, otherName: String, onBack: () -> Unit) { Text("Chat") }
