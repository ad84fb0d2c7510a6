/*
 * Immutable state snapshot whose every field has a default, so HomeUiState() is an empty,
 * non-loading IDLE state with no dialogs, banners or messages. As a data class it offers copy(),
 * which changes single fields and keeps the rest.
 */
package com.braronia.cliente.ui.home

import com.google.android.gms.maps.model.LatLng
import com.braronia.cliente.data.model.SolicitudDto
import com.braronia.cliente.data.model.UserDto

/**
 * Null means absent for each optional value, such as the solicitud, route ETA, distance or
 * counteroffer price; balance starts at 0.0 and routePoints empty.
 */
data class HomeUiState(
    val isLoading: Boolean = false,
    val user: UserDto? = null,
    val balance: Double = 0.0,
    val phase: ClientePhase = ClientePhase.IDLE,
    val solicitud: SolicitudDto? = null,
    val routePoints: List<LatLng> = emptyList(),
    val routeEta: String? = null,
    val routeDistance: String? = null,
    val showContraofertaDialog: Boolean = false,
    val contraofertaPrice: Double? = null,
    val contraofertaMsg: String? = null,
    /** PaymentIntent del precio propuesto en contraoferta. */
    val counterOfferStripeClientSecret: String? = null,
    val counterOfferStripePaymentIntentId: String? = null,
    val counterOfferStripeLoading: Boolean = false,
    val chatBannerMessage: String? = null,
    val chatBannerConversationId: Int? = null,
    val showRouteDebug: Boolean = false,
    val routeDebugText: String? = null,
    val toast: String? = null,
    val errorMessage: String? = null,
)
