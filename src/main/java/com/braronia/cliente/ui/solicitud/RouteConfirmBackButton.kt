/*
 * Draws a back-arrow icon button with the accessibility label "Volver" that just calls onBack when
 * tapped.
 */
package com.braronia.cliente.ui.solicitud

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
private fun RouteConfirmBackButton(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        Icon(Icons.Default.ArrowBack, contentDescription = "Volver")
    }
}
