/*
 * Wraps a success flag and optional rate info, which defaults to null.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaqueteriaTarifaResponse(
    val success: Boolean,
    val data: PaqueteriaTarifaInfo? = null
)
