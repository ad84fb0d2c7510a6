package com.braronia.cliente.ui.solicitud

import androidx.compose.ui.graphics.vector.ImageVector

// ── Vehículo ──────────────────────────────────────────────────────────────────

internal data class VehiculoOption(
    val key: String,
    val label: String,
    val icon: ImageVector,
    val tarifa: Tarifa,
)
