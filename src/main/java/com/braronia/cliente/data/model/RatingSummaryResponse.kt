/*
 * A response wrapper with a required success flag and an optional RatingSummary.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RatingSummaryResponse(
    val success: Boolean,
    val data: RatingSummary? = null
)
