package com.braronia.cliente.ui.login

// ── DATA CLASSES ────────────────────────────────────────────────────────────

data class LoginUiState(
    val isLoading: Boolean = false,
    val error: String?     = null,
    val success: Boolean   = false
)
