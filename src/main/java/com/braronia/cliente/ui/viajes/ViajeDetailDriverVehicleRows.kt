/*
 * Renders the driver's name row and, when any vehicle data exists, a spaced vehicle row below it,
 * each built with DetailRow.
 */
package com.braronia.cliente.ui.viajes

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.TwoWheeler
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.braronia.cliente.data.model.SolicitudDto

@Composable
internal fun ColumnScope.ViajeDetailDriverVehicleRows(viaje: SolicitudDto) {
    DetailRow({ Icon(Icons.Default.Person, contentDescription = null) }, "Nombre", viaje.conductorNombreCompleto)

    // Brand, model and colour are joined with spaces, skipping null or blank parts; for example
    // "Honda", blank model and "Roja" give "Honda Roja".
    val descripcionMoto = listOfNotNull(viaje.marcaMoto, viaje.modeloMoto, viaje.colorMoto)
        .filter { it.isNotBlank() }
        .joinToString(" ")
    // A blank plate counts as absent.
    val placa = viaje.placaMoto?.takeIf { it.isNotBlank() }

    // The vehicle row only appears when there is a description or a plate to show.
    if (descripcionMoto.isNotBlank() || placa != null) {
        Spacer(Modifier.height(10.dp))
        DetailRow(
            { Icon(Icons.Default.TwoWheeler, contentDescription = null) }, "Vehículo",
            listOfNotNull(descripcionMoto.ifBlank { null }, placa).joinToString(" · "),
        )
    }
}
