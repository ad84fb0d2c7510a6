package com.braronia.cliente.ui.solicitud

// ── Tarifa ────────────────────────────────────────────────────────────────────

internal data class Tarifa(
    val label: String,
    val base: Int,
    val kmIncluidos: Int,
    val kmAdicional: Int,
)
