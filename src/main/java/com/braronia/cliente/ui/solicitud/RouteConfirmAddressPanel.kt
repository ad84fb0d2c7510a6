/*
 * Renders the read-only bottom panel of the route-confirm screen, with coloured address rows for
 * origin, the stop being edited if there is one, and destination, followed by a Continue button
 * and a hint. All values come from the arguments and uiState, and the panel keeps no state of its
 * own. The button's only action is to call onBack.
 */
package com.braronia.cliente.ui.solicitud

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braronia.cliente.ui.theme.amber500
import com.braronia.cliente.ui.theme.green500
import com.braronia.cliente.ui.theme.red500

/** Panel inferior: muestra (solo lectura) la dirección actual de origen/destino/parada y el botón Continuar. */
@Composable
private fun RouteConfirmAddressPanel(
    isParadaMode: Boolean,
    paradaIdx: Int?,
    parada: ParadaInput?,
    uiState: SolicitudUiState,
    onBack: () -> Unit
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A blank or whitespace-only address shows the instruction prompt, so the row always has
        // text.
        AddressRow(
            dotColor = green500,
            label = "Origen",
            address = uiState.dirOrigen.ifBlank { "Selecciona el pin verde" }
        )
        Spacer(Modifier.height(10.dp))

        // Both conditions are needed, so stop mode without an index shows no stop row. The label
        // is 1-based, so paradaIdx 0 shows "Parada 1".
        if (isParadaMode && paradaIdx != null) {
            AddressRow(
                dotColor = amber500,
                label = "Parada ${paradaIdx + 1}",
                address = parada?.direccion.orEmpty().ifBlank { "Arrastra el pin naranja" }
            )
            Spacer(Modifier.height(10.dp))
        }

        // Any stop in uiState.paradas renames the row "Destino final", even outside stop mode.
        val destinoLabel = if (uiState.paradas.isNotEmpty()) "Destino final" else "Destino"
        AddressRow(
            dotColor = red500,
            label = destinoLabel,
            address = uiState.dirDestino.ifBlank { "Selecciona el pin rojo" }
        )
        Spacer(Modifier.height(16.dp))

        Button(
            onClick = onBack,
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            enabled = uiState.latOrigen != null && uiState.lngOrigen != null,
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = amber500,
                contentColor = Color.Black
            )
        ) {
            Text("Continuar →", fontWeight = FontWeight.Bold, fontSize = 15.sp)
        }
        Spacer(Modifier.height(6.dp))
        // The hint depends only on isParadaMode, not on paradaIdx.
        Text(
            text = if (isParadaMode) "Arrastra el pin naranja o toca el mapa para ajustar la parada." else "Sugerencia: arrastra primero el pin verde de origen y luego el rojo de destino para mayor precision.",
            color = Color.Gray,
            fontSize = 11.sp
        )
    }
}
