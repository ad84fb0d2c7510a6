package com.braronia.cliente.ui.soporte

// ── UI State ──────────────────────────────────────────────────────────────────

data class SoporteUiState(
    val isLoading: Boolean = false,
    /** ID de la conversación de soporte devuelto por la API */
    val supportConvId: Int? = null,
    val error: String? = null,
)
