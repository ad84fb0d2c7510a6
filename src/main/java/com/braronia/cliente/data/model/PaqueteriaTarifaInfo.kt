/*
 * Holds a required rate plus optional base, per-km and distance values read from snake_case JSON
 * keys.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaqueteriaTarifaInfo(
    val tarifa: Double,
    @Json(name = "tarifa_base") val tarifaBase: Double? = null,
    @Json(name = "tarifa_km") val tarifaKm: Double? = null,
    @Json(name = "distancia_km") val distanciaKm: Double? = null
)
