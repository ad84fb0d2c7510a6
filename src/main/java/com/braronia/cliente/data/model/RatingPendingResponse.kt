/*
 * Models a response with a success flag and an optional wrapper; pendientes falls back to an empty
 * list when either the wrapper or its list is null.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RatingPendingResponse(
    val success: Boolean,
    val data: RatingPendingWrapper? = null
) {
    val pendientes: List<PendingRating> get() = data?.pendientes ?: emptyList()
}
