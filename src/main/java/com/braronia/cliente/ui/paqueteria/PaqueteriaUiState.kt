/*
 * Holds all state of a two-step package delivery request. This covers the route endpoints with
 * optional coordinates, the computed distance and fare, and the package and recipient details. It
 * also holds the busy flags and the result code, request id or error.
 */
package com.braronia.cliente.ui.paqueteria

/**
 * Weight and declared value are kept as strings, not numbers. Coordinates, distance, fare and
 * results stay null until set, and payment defaults to "efectivo".
 */
data class PaqueteriaUiState(
    // Paso 1 — ruta
    val direccionOrigen: String      = "",
    val direccionDestino: String     = "",
    val origenLat: Double?           = null,
    val origenLng: Double?           = null,
    val destinoLat: Double?          = null,
    val destinoLng: Double?          = null,
    val distanciaKm: Double?         = null,
    val tarifa: Double?              = null,
    val calculando: Boolean          = false,
    val enviando: Boolean            = false,
    // Paso 2 — datos del paquete
    val descripcion: String          = "",
    val pesoKg: String               = "",
    val valorDeclarado: String       = "",
    val fragil: Boolean              = false,
    val instrucciones: String        = "",
    val destinatarioNombre: String   = "",
    val destinatarioTelefono: String = "",
    val metodoPago: String           = "efectivo",
    // Resultado
    val resultadoCodigo: String?     = null,
    val resultadoSolicitudId: Int?   = null,
    val error: String?               = null,
)
