/*
 * Wallet reply model: only ok is required, while both balances and topupEnabled fall back to null
 * when absent.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WalletResponse(
    val ok: Boolean,
    val balance: Double? = null,
    @Json(name = "balance_hoy") val balanceHoy: Double? = null,
    @Json(name = "topup_enabled") val topupEnabled: Boolean? = null
)
