/*
 * Wraps an optional list of pending ratings, which stays null when the JSON omits it.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RatingPendingWrapper(
    val pendientes: List<PendingRating>? = null
)
