/*
 * JSON-mapped record keyed by tipoVehiculo, with three required Double values and an optional
 * activo integer that defaults to null.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TarifaPublica(
    @Json(name = "tipo_vehiculo") val tipoVehiculo: String,
    val base: Double,
    @Json(name = "km_incluidos") val kmIncluidos: Double,
    @Json(name = "km_adicional") val kmAdicional: Double,
    val activo: Int? = null
)
