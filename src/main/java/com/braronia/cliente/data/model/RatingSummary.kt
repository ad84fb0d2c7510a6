/*
 * A rating aggregate whose three fields are all optional and default to null.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RatingSummary(
    val promedio: Double? = null,
    val total: Int? = null,
    val distribucion: Map<String, Int>? = null
)
