/*
 * Top-level ratings response: a success flag plus an optional wrapper, with calificaciones
 * exposing the wrapper's list.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RatingGetForRideResponse(
    val success: Boolean,
    val data: RatingForRideWrapper? = null,
) {
    /**
     * Never null: empty when data or its list is missing.
     */
    val calificaciones: List<RatingForRideDto>
        get() = data?.calificaciones ?: emptyList()
}
