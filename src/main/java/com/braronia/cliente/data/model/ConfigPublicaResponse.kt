/*
 * Wraps a success flag and optional ConfigPublicaData for Moshi parsing.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConfigPublicaResponse(
    val success: Boolean,
    val data: ConfigPublicaData? = null
)
