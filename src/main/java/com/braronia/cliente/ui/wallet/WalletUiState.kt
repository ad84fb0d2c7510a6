/*
 * Immutable snapshot of everything the wallet screen shows: loading flag, balance, whether top-up
 * is offered, both histories, dialog visibility, and optional top-up and load messages.
 */
package com.braronia.cliente.ui.wallet

import com.braronia.cliente.data.model.WalletRecarga
import com.braronia.cliente.data.model.WalletTransaction

data class WalletUiState(
    val isLoading: Boolean = false,
    val balance: Double = 0.0,
    val topupEnabled: Boolean = false,
    val transacciones: List<WalletTransaction> = emptyList(),
    val recargas: List<WalletRecarga> = emptyList(),
    val recargaMsg: String? = null,
    val showRecargaDialog: Boolean = false,
    val error: String? = null,
)
