/*
 * Keeps the wallet screen's state in one StateFlow, replaced by modified copies. Creation triggers
 * a load of balance and history. A top-up request is checked locally, then sent, and a reported
 * success is followed by a fresh load. The dialog and message functions each change one field, so
 * a message stays until clearRecargaMsg is called.
 */
package com.braronia.cliente.ui.wallet

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braronia.cliente.data.network.ApiService
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class WalletViewModel @Inject constructor(
    private val api: ApiService,
    @ApplicationContext private val appContext: Context,
) : ViewModel() {

    private val _state = MutableStateFlow(WalletUiState())
    val state: StateFlow<WalletUiState> = _state.asStateFlow()

    init { loadWallet() }

    fun loadWallet() {
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true, error = null) }
            try {
                val wallet = api.getWallet()
                // Both calls run one after the other; if the first throws, the history is not
                // fetched and the catch below sets error.
                val history = api.getWalletHistory()
                // A response without a body, such as an unsuccessful status, yields 0.0, false and
                // empty lists here rather than an error.
                _state.update { s ->
                    s.copy(
                        isLoading = false,
                        balance = wallet.body()?.balance ?: 0.0,
                        topupEnabled = wallet.body()?.topupEnabled ?: false,
                        transacciones = history.body()?.transacciones ?: emptyList(),
                        recargas = history.body()?.recargas ?: emptyList(),
                    )
                }
            } catch (e: Exception) {
                _state.update { it.copy(isLoading = false, error = "Error: ${e.message}") }
            }
        }
    }

    fun solicitarRecarga(monto: Double, banco: String, referencia: String) {
        // Zero or negative amounts and blank fields stop here with a message, without a request or
        // any loading change.
        if (monto <= 0 || banco.isBlank() || referencia.isBlank()) {
            _state.update { it.copy(recargaMsg = "Completa todos los campos") }
            return
        }
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true) }
            try {
                val response = api.solicitarRecarga(monto = monto, banco = banco, referencia = referencia)
                // Only a body whose success is exactly true counts; a false or null success shows
                // the server message or the fallback text.
                val msg = if (response.body()?.success == true) "Solicitud enviada. Será revisada en 24h."
                else response.body()?.message ?: "Error al enviar solicitud"
                _state.update { it.copy(isLoading = false, recargaMsg = msg, showRecargaDialog = false) }
                // The reload launches its own coroutine and sets isLoading again until the new
                // data arrives.
                if (response.body()?.success == true) loadWallet()
            } catch (e: Exception) {
                _state.update { it.copy(isLoading = false, recargaMsg = "Error: ${e.message}") }
            }
        }
    }

    fun showRecargaDialog() = _state.update { it.copy(showRecargaDialog = true) }
    fun hideRecargaDialog() = _state.update { it.copy(showRecargaDialog = false) }
    fun clearRecargaMsg() = _state.update { it.copy(recargaMsg = null) }

    companion object {
        /** Daily limit in Dominican pesos; nothing in the app reads it. */
        const val DAILY_LIMIT_DOP = 1_000.00
    }
}
