/*
 * Holds one invitee record read from JSON: only id and estado are required, and snake_case keys
 * map to camelCase properties.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Invitado(
    val id: Int,
    val nombre: String? = null,
    val estado: String,
    @Json(name = "fecha_creacion") val fechaCreacion: String? = null,
    @Json(name = "recompensa_referidor") val recompensaReferidor: Double? = null,
)
