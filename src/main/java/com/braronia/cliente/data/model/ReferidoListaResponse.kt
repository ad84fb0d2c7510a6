/*
 * A response wrapper with a required success flag and an optional Invitado list.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReferidoListaResponse(
    val success: Boolean,
    val data: List<Invitado>? = null
)
