/*
 * Holds nullable codigo and stats, both null when the JSON omits them.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReferidoStatsData(
    val codigo: String? = null,
    val stats: ReferidoStatsInner? = null
)
