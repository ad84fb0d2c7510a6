/*
 * Keeps a chat conversation's messages in a StateFlow by polling the API every three seconds for
 * messages newer than the highest id seen and merging them by id. init sets the conversation and
 * starts the loop. sendMessage posts the trimmed text, shows isSending during the call, records
 * any error text and then fetches at once.
 */
package com.braronia.cliente.ui.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braronia.cliente.data.network.ApiService
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ChatViewModel @Inject constructor(private val api: ApiService) : ViewModel() {

    private val _state = MutableStateFlow(ChatUiState())
    val state: StateFlow<ChatUiState> = _state.asStateFlow()

    /**
     * Zero means no conversation yet, and fetchMessages and sendMessage return early while it
     * holds.
     */
    private var conversationId = 0
    /**
     * Sent as sinceId so only newer messages come back.
     */
    private var lastSeenId    = 0
    private var pollJob: Job? = null

    fun init(convId: Int) {
        conversationId = convId
        startPolling()
    }

    fun startPolling() {
        // Cancelling first stops a repeated call from running two poll loops at once.
        pollJob?.cancel()
        pollJob = viewModelScope.launch {
            // Primera carga inmediata
            fetchMessages()
            // Polling cada 3 segundos
            while (true) {
                delay(3_000)
                fetchMessages()
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        pollJob?.cancel()
    }

    private suspend fun fetchMessages() {
        if (conversationId == 0) return
        try {
            val response = api.getChatMessages(conversationId = conversationId, sinceId = lastSeenId)
            // A failed or empty response leaves lastSeenId unchanged, so the next poll asks again
            // from the same point.
            if (!response.isSuccessful || response.body() == null) return

            val data = response.body()!!
            if (!data.success) return

            val newMsgs = data.messages ?: emptyList()
            if (newMsgs.isNotEmpty()) {
                // A batch with ids 7, 9 and 8 sets it to 9.
                lastSeenId = newMsgs.maxOf { it.id }
                // distinctBy keeps the already held copy of a repeated id, so a post-send fetch
                // overlapping a poll adds nothing twice.
                _state.update { s ->
                    val merged = (s.messages + newMsgs).distinctBy { it.id }.sortedBy { it.id }
                    s.copy(messages = merged)
                }
            }
        } catch (e: Exception) {
            // Error silencioso en polling — no mostrar al usuario
        }
    }

    fun sendMessage(text: String) {
        if (text.isBlank() || conversationId == 0) return
        viewModelScope.launch {
            _state.update { it.copy(isSending = true) }
            try {
                val body = api.sendChatMessage(conversationId = conversationId, message = text.trim()).body()
                // A refused send (an error status or success false) is shown like a failed one.
                if (body?.success != true) _state.update { it.copy(error = body?.message ?: "Error al enviar el mensaje") }
                // Recargar mensajes inmediatamente tras enviar
                fetchMessages()
            } catch (e: Exception) {
                _state.update { it.copy(error = "Error al enviar: ${e.message}") }
            } finally {
                // Runs after success, refusal or exception, so the sending flag is always cleared.
                _state.update { it.copy(isSending = false) }
            }
        }
    }

    fun clearError() = _state.update { it.copy(error = null) }
}
