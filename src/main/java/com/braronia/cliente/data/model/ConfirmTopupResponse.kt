package com.braronia.cliente.data.model

import com.squareup.moshi.JsonClass

// ─── RECARGAS ────────────────────────────────────────────────────────────────

@JsonClass(generateAdapter = true)
data class ConfirmTopupResponse(
    val success: Boolean,
    val message: String? = null,
    val balance: Double? = null,
)
