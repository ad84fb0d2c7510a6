/*
 * Holds one rating record for a ride, mapping snake_case JSON keys to properties; only id and
 * estrellas are required, and every other field defaults to null.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RatingForRideDto(
    val id: Int,
    @Json(name = "calificador_id") val calificadorId: Int? = null,
    @Json(name = "calificador_rol") val calificadorRol: String? = null,
    @Json(name = "calificado_id") val calificadoId: Int? = null,
    @Json(name = "calificado_rol") val calificadoRol: String? = null,
    val estrellas: Int,
    val comentario: String? = null,
    @Json(name = "fecha_creacion") val fechaCreacion: String? = null,
)
