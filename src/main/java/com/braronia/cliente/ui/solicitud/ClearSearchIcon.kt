/*
 * Draws a gray 18 dp Clear icon for a search field.
 */
package com.braronia.cliente.ui.solicitud

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Null content description: accessibility services skip the icon, so any spoken label must come
 * from its container.
 */
@Composable
internal fun clearSearchIcon() =
    Icon(Icons.Default.Clear, contentDescription = null,
        modifier = Modifier.size(18.dp), tint = Color.Gray)
