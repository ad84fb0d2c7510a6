/*
 * Draws an 18 dp Fullscreen icon whose spoken description, in Spanish, tells screen readers it
 * enlarges the map and adjusts the pins.
 */
package com.braronia.cliente.ui.solicitud

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun adjustPinsIcon() =
    Icon(Icons.Default.Fullscreen, contentDescription = "Ampliar mapa y ajustar pines", modifier = Modifier.size(18.dp))
