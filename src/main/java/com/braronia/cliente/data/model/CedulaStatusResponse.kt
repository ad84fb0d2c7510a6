/*
 * Carries a cedula status reply: a required success flag, then optional estado, verified and
 * pending flags and message, each defaulting to null.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CedulaStatusResponse(
    val success: Boolean,
    val estado: String? = null,
    @Json(name = "cedula_verificada") val cedulaVerificada: Boolean? = null,
    @Json(name = "cedula_pendiente") val cedulaPendiente: Boolean? = null,
    val message: String? = null
)
