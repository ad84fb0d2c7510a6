/*
 * Pairs a success flag with optional detail data, null when absent.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaqueteriaDetalleResponse(
    val success: Boolean,
    val data: PaqueteriaDetalle? = null
)
