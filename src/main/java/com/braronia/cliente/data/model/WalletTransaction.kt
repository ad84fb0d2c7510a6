package com.braronia.cliente.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written by WalletTransactionJsonAdapter; id, tipo and monto must be present, the rest
 * default to null.
 */
@JsonClass(generateAdapter = true)
data class WalletTransaction(
    val id: Int,
    val tipo: String,
    val monto: Double,
    @Json(name = "balance_post") val balancePost: Double? = null,
    val descripcion: String? = null,
    val estado: String? = null,
    val fecha: String? = null,
)
