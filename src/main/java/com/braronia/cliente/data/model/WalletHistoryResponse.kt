/*
 * Wallet history reply in which the flag and both lists may be absent.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WalletHistoryResponse(
  val ok: Boolean? = null,
  val transacciones: List<WalletTransaction>? = null,
  val recargas: List<WalletRecarga>? = null
)
