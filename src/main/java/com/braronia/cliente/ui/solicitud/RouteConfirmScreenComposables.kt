/*
 * Keeps two composable lambdas as top-level values so they can be passed directly as slot
 * arguments.
 */
package com.braronia.cliente.ui.solicitud

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Spoken as "Cerrar" by screen readers; with no modifier the icon keeps Material's default 24 dp
 * size.
 */
internal val closeIconContent: @Composable () -> Unit =
    {
        Icon(Icons.Default.ArrowBack, contentDescription = "Cerrar")
    }

/**
 * Its RowScope receiver type matches a Material3 Button's content slot.
 */
internal val confirmLocationsButtonContent: @Composable RowScope.() -> Unit =
    {
        Icon(Icons.Default.Check, contentDescription = null)
        Spacer(Modifier.width(8.dp))
        Text("Confirmar ubicaciones", fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
