/*
 * Models a rating submission result; the JSON key already_rated maps to alreadyRated, and both
 * message and alreadyRated default to null.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RatingSubmitResponse(
    val success: Boolean,
    val message: String? = null,
    @Json(name = "already_rated")
    val alreadyRated: Boolean? = null
)
