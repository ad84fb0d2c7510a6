/*
 * Shows the trip's payment method as a labelled row, mapping known codes to display text.
 */
package com.braronia.cliente.ui.viajes

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Payment
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.braronia.cliente.data.model.SolicitudDto

@Composable
internal fun ColumnScope.ViajeDetailPaymentRow(viaje: SolicitudDto) {
    DetailRow(
        { Icon(Icons.Default.Payment, contentDescription = null) }, "Método",
        when (viaje.metodoPago) {
            "efectivo" -> "Efectivo"
            "tarjeta"  -> "Tarjeta"
            "wallet"   -> "Puntos (Wallet)"
            // Null and empty both show a dash.
            null       -> "–"
            ""         -> "–"
            // Unknown methods are shown as-is with the first letter capitalized.
            else       -> viaje.metodoPago.replaceFirstChar { it.uppercase() }
        },
    )
}
