package com.braronia.cliente.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// ─── Respuesta genérica para endpoints de acción ─

@JsonClass(generateAdapter = true)
data class GenericResponse(
    val success: Boolean,
    val message: String? = null,
    val relaunched: Boolean? = null,
    val pending: Boolean? = null,
    @Json(name = "already_verified") val alreadyVerified: Boolean? = null,
)
