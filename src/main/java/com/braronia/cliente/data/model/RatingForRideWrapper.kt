/*
 * Holds the optional calificaciones list nested under a ride-ratings response.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RatingForRideWrapper(
    val calificaciones: List<RatingForRideDto>? = null,
)
