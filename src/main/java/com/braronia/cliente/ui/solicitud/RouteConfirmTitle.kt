/*
 * Picks the bold header text from the active RouteConfirmMode, so each editing mode gets its own
 * instruction.
 */
package com.braronia.cliente.ui.solicitud

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
private fun RouteConfirmTitle(
    activeMode: RouteConfirmMode,
    paradaIdx: Int?
) {
    val text = when (activeMode) {
        RouteConfirmMode.ORIGEN  -> "Ajusta el pin de origen"
        RouteConfirmMode.DESTINO -> "Ajusta el pin de destino"
        RouteConfirmMode.BOTH    -> "Ajusta los pines"
        // A null paradaIdx falls back to 0, so the title reads "Parada 1" instead of failing.
        RouteConfirmMode.PARADA  -> "Ajusta la Parada ${(paradaIdx ?: 0) + 1}"
    }
    Text(text, fontSize = 16.sp, fontWeight = FontWeight.Bold)
}
