package com.braronia.cliente.ui.solicitud

/** Predicción de lugar (autocompletado). */
data class PlacePrediction(
    val placeId: String,
    val description: String,
    val mainText: String,
)
