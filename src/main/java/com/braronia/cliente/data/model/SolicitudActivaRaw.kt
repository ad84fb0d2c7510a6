/*
 * Holds a loosely typed reply: a required success, an optional no_active_ride flag, an untyped
 * data map and a message.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SolicitudActivaRaw(
    val success: Boolean,
    @Json(name = "no_active_ride") val noActiveRide: Boolean? = null,
    val data: Map<String, Any?>? = null,
    val message: String? = null
)
