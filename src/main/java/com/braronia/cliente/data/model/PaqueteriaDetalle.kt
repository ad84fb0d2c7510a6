/*
 * Holds a detail record read from JSON. solicitudId is required, every other field is nullable and
 * defaults to null, and @Json maps the snake_case keys.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter makes Moshi use PaqueteriaDetalleJsonAdapter, which relies on the defaults
 * declared below.
 */
@JsonClass(generateAdapter = true)
data class PaqueteriaDetalle(
    @Json(name = "solicitud_id") val solicitudId: Int,
    val descripcion: String? = null,
    @Json(name = "peso_kg") val pesoKg: Double? = null,
    @Json(name = "valor_declarado") val valorDeclarado: Double? = null,
    val fragil: Int? = null,
    val instrucciones: String? = null,
    @Json(name = "destinatario_nombre") val destinatarioNombre: String? = null,
    @Json(name = "destinatario_telefono") val destinatarioTelefono: String? = null,
    @Json(name = "codigo_entrega") val codigoEntrega: String? = null,
    @Json(name = "estado_entrega") val estadoEntrega: String? = null,
    @Json(name = "fecha_entrega") val fechaEntrega: String? = null
)
