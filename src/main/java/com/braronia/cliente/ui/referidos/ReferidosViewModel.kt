/*
 * Keeps the referral screen's state in one StateFlow that the UI observes. load fetches the code,
 * stats and invited list in parallel and merges them. aplicarCodigo submits a code and reloads
 * everything when it succeeds. Each action sets its busy flag before launching and clears it in
 * every path.
 */
package com.braronia.cliente.ui.referidos

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braronia.cliente.data.network.ApiService
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ReferidosViewModel @Inject constructor(private val api: ApiService) : ViewModel() {

    private val _state = MutableStateFlow(ReferidosUiState())
    val state: StateFlow<ReferidosUiState> = _state.asStateFlow()

    /**
     * Runs load once at creation, so the first emitted state already has loading set.
     */
    init { load() }

    fun load() {
        _state.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            try {
                // A failing call only leaves its part of the state empty
                val codigoD = async { runCatching { api.referidoMiCodigo() } }
                val statsD = async { runCatching { api.referidoStats() } }
                val listD = async { runCatching { api.referidoMisReferidos() } }
                // All three calls are already running, so the total wait is the slowest one. A
                // non-2xx response has a null body and counts the same as a failure.
                val codigoRes = codigoD.await().getOrNull()?.body()
                val statsRes = statsD.await().getOrNull()?.body()
                val listRes = listD.await().getOrNull()?.body()
                _state.update { s ->
                    s.copy(
                        loading = false,
                        codigo = codigoRes?.data?.codigo,
                        link = codigoRes?.data?.link,
                        stats = statsRes?.data?.stats,
                        invitados = listRes?.data ?: emptyList()
                    )
                }
            } catch (e: Exception) {
                _state.update { it.copy(loading = false, error = e.message) }
            }
        }
    }

    fun aplicarCodigo(codigo: String) {
        // Blank input is ignored without changing state, so no message appears.
        if (codigo.isBlank()) return
        _state.update { it.copy(aplicando = true, aplicarMensaje = null, aplicarOk = false) }
        viewModelScope.launch {
            try {
                // For example, " ab12 " is sent as "AB12".
                val response = api.referidoAplicar(codigo = codigo.trim().uppercase())
                val body = response.body()
                // A 200 response whose body has success false still counts as a failure.
                val ok = response.isSuccessful && body?.success == true
                _state.update {
                    it.copy(
                        aplicando = false,
                        aplicarMensaje = body?.message ?: if (ok) "Código aplicado" else "No se pudo aplicar",
                        aplicarOk = ok
                    )
                }
                if (ok) load()
            } catch (e: Exception) {
                // aplicarOk stays false, as set when the request started.
                _state.update { it.copy(aplicando = false, aplicarMensaje = e.message) }
            }
        }
    }

    fun clearAplicarMessage() {
        _state.update { it.copy(aplicarMensaje = null) }
    }
}
