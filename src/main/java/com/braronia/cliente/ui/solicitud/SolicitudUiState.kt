package com.braronia.cliente.ui.solicitud

/**
 * Immutable screen state: each change yields a copy. The defaults
 * form the first step with one passenger, motorcycle and cash. Coordinates stay null until a place
 * is resolved, separately from the typed address text. precioOfertado holds the raw text of the
 * offer, so an empty string means no offer was typed.
 */
data class SolicitudUiState(
    val step: SolicitudStep = SolicitudStep.ADDRESSES,
    // Direcciones
    val dirOrigen: String = "",
    val latOrigen: Double? = null,
    val lngOrigen: Double? = null,
    val dirDestino: String = "",
    val latDestino: Double? = null,
    val lngDestino: Double? = null,
    val sector: String = "",
    val numeroPasajeros: Int = 1,
    // Detalles del servicio
    val tipoServicio: String = "",
    val tipoVehiculo: String = "moto",
    val metodoPago: String = "efectivo",
    val precioOfertado: String = "",
    /** Precio estimado del vehículo elegido para la distancia de la ruta; null hasta calcularlo. */
    val precioEstimado: Double? = null,
    // Estados generales
    val isLoading: Boolean = false,
    val error: String? = null,
    val success: Boolean = false,
    // Autocomplete
    val origenPredictions: List<PlacePrediction> = emptyList(),
    val destinoPredictions: List<PlacePrediction> = emptyList(),
    val showOrigenDropdown: Boolean = false,
    val showDestinoDropdown: Boolean = false,
    // Geolocalizacion
    val locationLoading: Boolean = false,
    // Pantalla de confirmacion con mapa
    val expandMapMode: RouteConfirmMode = RouteConfirmMode.BOTH,
    val geocodingOrigen: Boolean = false,
    val geocodingDestino: Boolean = false,
    // ── Paradas ──
    val paradas: List<ParadaInput> = emptyList(),
    val paradaPredictions: List<PlacePrediction> = emptyList(),
    val paradaGeocodingIndex: Int? = null,
    /** Índice de la parada en edición. */
    val paradaEditIndex: Int? = null,
)
