package com.braronia.cliente.ui.home

import com.google.android.gms.maps.model.LatLng
import com.braronia.cliente.data.model.SolicitudDto
import com.braronia.cliente.data.model.UserDto

/**
 * Immutable screen state. Every field has a default, so HomeUiState() is an empty idle screen and
 * updates go through copy().
 */
data class HomeUiState(
    val isLoading: Boolean = false,
    val user: UserDto? = null,
    val walletBalance: Double = 0.0,
    val phase: ClientePhase = ClientePhase.IDLE,
    val solicitud: SolicitudDto? = null,
    val routePoints: List<LatLng> = emptyList(),
    val etaText: String? = null,
    val distanceText: String? = null,
    val showContraofertaDialog: Boolean = false,
    val contraofertaPrice: Double? = null,
    val contraofertaMsg: String? = null,
    /** PaymentIntent del precio propuesto en contraoferta. */
    val counterOfferStripeClientSecret: String? = null,
    val counterOfferStripePaymentIntentId: String? = null,
    val counterOfferStripeLoading: Boolean = false,
    val chatBannerMessage: String? = null,
    val chatBannerConversationId: Int? = null,
    val routeDebugVisible: Boolean = false,
    val routeDebugText: String? = null,
    val toastMessage: String? = null,
    val error: String? = null,
)
