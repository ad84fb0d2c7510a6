/*
 * Holds the solicitud_id integer, the codigo_entrega string and an optional tarifa double that
 * defaults to null.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaqueteriaCrearData(
    @Json(name = "solicitud_id") val solicitudId: Int,
    @Json(name = "codigo_entrega") val codigoEntrega: String,
    val tarifa: Double? = null,
)
