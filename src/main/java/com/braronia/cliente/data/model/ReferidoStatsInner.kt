/*
 * Holds nullable counters plus a credited amount read from the JSON key ganancia_acreditada, all
 * defaulting to null.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReferidoStatsInner(
    val total: Int? = null,
    val pendientes: Int? = null,
    val validados: Int? = null,
    val recompensados: Int? = null,
    @Json(name = "ganancia_acreditada") val gananciaAcreditada: Double? = null
)
