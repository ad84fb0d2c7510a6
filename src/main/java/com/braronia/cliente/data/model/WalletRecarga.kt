/*
 * Top-up record model for Moshi: id and monto are required, the four text fields default to null,
 * and fechaSolicitud is read from fecha_solic.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WalletRecarga(
    val id: Int,
    val monto: Double,
    val banco: String? = null,
    val referencia: String? = null,
    val estado: String? = null,
    @Json(name = "fecha_solic") val fechaSolicitud: String? = null
)
