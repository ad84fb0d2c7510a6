package com.braronia.cliente.ui.rating

import com.braronia.cliente.data.model.PendingRating

/**
 * The ride the prompt asks about (null hides the prompt), the other party's name, and the state of
 * the last submit.
 */
data class RatingPendingUiState(
    val pendiente: PendingRating? = null,
    val otroNombre: String = "",
    val enviando: Boolean = false,
    val error: String? = null,
)
