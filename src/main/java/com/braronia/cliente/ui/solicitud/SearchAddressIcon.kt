/*
 * Draws an 18 dp Search icon tinted amber500, described as "Buscar dirección" to screen readers.
 */
package com.braronia.cliente.ui.solicitud

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.braronia.cliente.ui.theme.amber500

/**
 * Unlike clearSearchIcon, it has a content description, so accessibility services announce it.
 */
@Composable
internal fun searchAddressIcon() =
    Icon(Icons.Default.Search, contentDescription = "Buscar dirección",
        modifier = Modifier.size(18.dp), tint = amber500)
