/*
 * Immutable snapshot of the trips screen: list loading, results and error, plus the chosen trip's
 * rating status.
 */
package com.braronia.cliente.ui.viajes

import com.braronia.cliente.data.model.SolicitudDto

data class ViajesUiState(
    val isLoading: Boolean = false,
    val viajes: List<SolicitudDto> = emptyList(),
    val errorMessage: String? = null,
    val selectedViaje: SolicitudDto? = null,
    val ratingExists: Boolean = false,
    val ratingLoading: Boolean = false,
    val ratingSubmitting: Boolean = false,
    val ratingSubmitError: String? = null,
    val ratingSubmitSuccess: Boolean = false
)
