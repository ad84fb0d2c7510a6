/*
 * Opens the support chat: openSupportChat asks ApiService for the support conversation and
 * publishes its id or an error through the state flow, which the screen reads and resets with the
 * two clear methods.
 */
package com.braronia.cliente.ui.soporte

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braronia.cliente.data.network.ApiService
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// ── ViewModel ─────────────────────────────────────────────────────────────────

class SoporteViewModel @Inject constructor(
    private val api: ApiService,
) : ViewModel() {

    private val _state = MutableStateFlow(SoporteUiState())
    val state: StateFlow<SoporteUiState> = _state.asStateFlow()

    /**
     * Llama al backend para localizar o crear la conversación de soporte.
     * Si tiene éxito actualiza [SoporteUiState.supportConvId].
     */
    fun openSupportChat() {
        // The previous error is cleared before the request starts.
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            try {
                val resp = api.getOrCreateSupportConversation()
                val body = resp.body()
                // An id is kept only when the HTTP call succeeds and the body both reports success
                // and includes a conversation id.
                if (resp.isSuccessful && body?.success == true && body.conversationId != null) {
                    _state.update { it.copy(isLoading = false, supportConvId = body.conversationId) }
                } else {
                    _state.update { it.copy(isLoading = false, error = "No se pudo conectar con soporte") }
                }
            } catch (e: Exception) {
                // Any exception becomes an error that includes its message.
                _state.update { it.copy(isLoading = false, error = "Error de red: ${e.message}") }
            }
        }
    }

    /** Limpia el ID de la conversación de soporte. */
    fun clearSupportConvId() = _state.update { it.copy(supportConvId = null) }

    fun clearError() = _state.update { it.copy(error = null) }
}
