package com.braronia.cliente.ui.solicitud

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// ── Íconos ────────────────────────────────────────────────────────────────────
@Composable
internal fun backIcon() =
    Icon(Icons.Default.ArrowBack, contentDescription = "Atrás")
