/*
 * Models a reply whose nested data object carries solicitud_id. Only success is required; the
 * other fields default to null.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// { success: true, message: "...", data: { solicitud_id: 42 } }

@JsonClass(generateAdapter = true)
data class SolicitudResponse(
    val success: Boolean,
    val message: String? = null,
    val data: SolicitudBody? = null
) {
    /**
     * Returns null when either data or its solicitud_id is absent.
     */
    val solicitudId: Int? get() = data?.solicitudId

    @JsonClass(generateAdapter = true)
    data class SolicitudBody(
        @Json(name = "solicitud_id") val solicitudId: Int? = null
    )
}
