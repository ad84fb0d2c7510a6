package com.braronia.cliente.ui.viajes

import com.braronia.cliente.data.model.SolicitudDto

/**
 * Defaults describe an idle screen with no trips, no selection and no rating in progress, so a
 * fresh instance is a valid starting state.
 */
data class ViajesUiState(
    val isLoading: Boolean = false,
    val viajes: List<SolicitudDto> = emptyList(),
    val error: String? = null,
    val selected: SolicitudDto? = null,
    val selectedAlreadyRated: Boolean = false,
    val selectedRatingLoading: Boolean = false,
    val ratingSubmitting: Boolean = false,
    val ratingError: String? = null,
    val ratingSuccess: Boolean = false
)
