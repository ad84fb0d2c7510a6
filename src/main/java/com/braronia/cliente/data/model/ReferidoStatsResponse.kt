/*
 * Top-level reply holding a required success flag and optional statistics data.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReferidoStatsResponse(
    val success: Boolean,
    val data: ReferidoStatsData? = null
)
