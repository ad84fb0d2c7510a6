/*
 * Lays out the parcel request as titled sections inside one scrolling column. Displayed values
 * come from the snapshot s. Each control sends its change to a PaqueteriaViewModel setter or
 * action, so the view model owns all form data. The Paquete section is the exception: it receives
 * the collected State object instead of s. Two buttons start view-model work, quoting the fare and
 * publishing the envío, and each one disables itself with its own in-progress flag.
 */
package com.braronia.cliente.ui.paqueteria

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.braronia.cliente.ui.theme.amber500
import java.util.Locale

/**
 * Parcel form: route with its fare quote, package details, recipient, payment method and the
 * button that publishes the envío. Values come from [s]; every edit goes to [vm].
 */
@Composable
fun PaqueteriaForm(vm: PaqueteriaViewModel, s: PaqueteriaUiState, padding: PaddingValues) {
    // Collected as a State object and handed to PaqueteriaColumnContent; the other sections read
    // the s parameter.
    val state = vm.state.collectAsState()
    Column(
        Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Section("Ruta") {
            // Origin and destination are free text. Each keystroke goes to the view model and
            // comes back through s, so the field shows only what the view model stored.
            OutlinedTextField(
                value = s.direccionOrigen, onValueChange = vm::setOrigenText, modifier = Modifier.fillMaxWidth(),
                label = { Text("Origen") }, colors = darkFieldColors()
            )
            // Looking up the location and filling in the origin are left entirely to
            // usarUbicacionActualParaOrigen; this button only triggers it.
            TextButton(onClick = vm::usarUbicacionActualParaOrigen) {
                Icon(Icons.Default.MyLocation, null, tint = amber500)
                Spacer(Modifier.width(6.dp))
                Text("Usar mi ubicación", color = amber500)
            }
            OutlinedTextField(
                value = s.direccionDestino, onValueChange = vm::setDestinoText, modifier = Modifier.fillMaxWidth(),
                label = { Text("Destino") }, colors = darkFieldColors()
            )
            // Disabled while calculando, so a second quote can't start while the first is running.
            Button(
                onClick = vm::calcularTarifa, enabled = !s.calculando, modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = amber500)
            ) {
                if (s.calculando) CircularProgressIndicator(Modifier.size(20.dp), color = Color.Black, strokeWidth = 2.dp)
                else Text("Calcular tarifa", color = Color.Black)
            }
            // The quote lines appear only when both distance and fare are set; if only one of them
            // is set, neither line is shown.
            if (s.distanciaKm != null && s.tarifa != null) {
                // Locale.US fixes the decimal point whatever the device language. For example,
                // 3.456 km shows as "Distancia: 3.5 km" and a fare of 250 as "RD$ 250.00".
                Text(String.format(Locale.US, "Distancia: %.1f km", s.distanciaKm), color = Color.White)
                Text(String.format(Locale.US, "Tarifa: RD$ %.2f", s.tarifa), color = amber500, fontWeight = FontWeight.Bold)
            }
        }
        // The package fields are drawn by PaqueteriaColumnContent from the State object, not from
        // s.
        Section("Paquete") { PaqueteriaColumnContent(vm, state) }
        Section("Destinatario") {
            // The callback object is remembered per vm, so the same instance is passed on every
            // recomposition instead of a new lambda each time.
            OutlinedTextField(
                value = s.destinatarioNombre, onValueChange = remember(vm) { SetDestinatarioNombreReference(vm) },
                modifier = Modifier.fillMaxWidth(), label = { Text("Nombre") }, colors = darkFieldColors()
            )
            // KeyboardType.Phone only picks the on-screen keyboard; any text still reaches the
            // view model's setter.
            OutlinedTextField(
                value = s.destinatarioTelefono, onValueChange = remember(vm) { SetDestinatarioTelefonoReference(vm) },
                modifier = Modifier.fillMaxWidth(), label = { Text("Teléfono") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone), colors = darkFieldColors()
            )
        }
        Section("Método de pago") {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each pair holds the value stored in the view model and the chip's label. A chip
                // is selected when its value equals s.metodoPago; if metodoPago matches neither
                // value, no chip is selected.
                listOf("efectivo" to "Efectivo", "wallet" to "Puntos (Wallet)").forEach { (metodo, label) ->
                    FilterChip(selected = s.metodoPago == metodo, onClick = { vm.setMetodoPago(metodo) }, label = { Text(label) })
                }
            }
        }
        // This button checks neither for a quoted fare nor for a filled-in recipient. It is
        // disabled only while enviando is true.
        Button(
            onClick = vm::crearEnvio, enabled = !s.enviando, modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = amber500)
        ) {
            // The spinner replaces the label while the envío is being published.
            if (s.enviando) CircularProgressIndicator(Modifier.size(20.dp), color = Color.Black, strokeWidth = 2.dp)
            else Text("Publicar envío", color = Color.Black)
        }
    }
}
