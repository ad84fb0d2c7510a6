/*
 * Draws a MyLocation icon shrunk to 16 dp from the Material default of 24 dp, labelled "Centrar
 * mapa" for screen readers.
 */
package com.braronia.cliente.ui.solicitud

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun centerMapIcon() =
    Icon(Icons.Default.MyLocation, contentDescription = "Centrar mapa", modifier = Modifier.size(16.dp))
