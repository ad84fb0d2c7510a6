/*
 * Wraps a success flag with an optional message and an optional PaqueteriaCrearData payload.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaqueteriaCrearResponse(
    val success: Boolean,
    val message: String? = null,
    val data: PaqueteriaCrearData? = null,
)
