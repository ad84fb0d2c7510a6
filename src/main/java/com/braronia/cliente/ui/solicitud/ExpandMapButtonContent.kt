/*
 * Fills a row-scoped slot with a 14 dp amber Fullscreen icon, a 4 dp gap and the 12 sp "Ampliar
 * mapa" label.
 */
package com.braronia.cliente.ui.solicitud

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braronia.cliente.ui.theme.amber500

@Composable
internal fun RowScope.expandMapButtonContent() {
    // Null description: screen readers skip the icon and announce only the adjacent text; icon and
    // text share amber500 to read as one control.
    Icon(Icons.Default.Fullscreen, contentDescription = null, modifier = Modifier.size(14.dp), tint = amber500)
    Spacer(Modifier.width(4.dp))
    Text("Ampliar mapa", color = amber500, fontSize = 12.sp)
}
