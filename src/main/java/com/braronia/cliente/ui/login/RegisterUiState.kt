/*
 * Holds the registration screen's state: loading flag, optional error and success flag.
 */
package com.braronia.cliente.ui.login

data class RegisterUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val success: Boolean = false
)
