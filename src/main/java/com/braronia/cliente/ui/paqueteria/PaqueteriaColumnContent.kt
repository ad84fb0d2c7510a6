/*
 * Lays out the package-detail inputs inside the caller's Column: a full-width description field,
 * weight and declared value side by side, a fragile switch with its label, and a full-width
 * instructions field. Each control is controlled: it displays a value read from state.value and,
 * on edit, calls a small callback object that forwards the input to the matching
 * PaqueteriaViewModel setter. What is on screen changes only after the view model publishes a new
 * PaqueteriaUiState and this composable recomposes, because reading state.value here subscribes it
 * to that State.
 */
package com.braronia.cliente.ui.paqueteria

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.braronia.cliente.ui.theme.amber500

/**
 * Package details section: description, weight and declared value, fragile toggle and instructions.
 * Every field writes back to [vm]; the displayed values come from [state].
 */
@Composable
internal fun ColumnScope.PaqueteriaColumnContent(
    vm: PaqueteriaViewModel,
    state: State<PaqueteriaUiState>,
) {
    // remember(vm) keeps the same SetDescripcionReference across recompositions and builds a new
    // one only when a different view model is passed. Text reaches setDescripcion exactly as
    // typed, with no trimming or checks.
    state.value
        .descripcion
        .also { desc ->
            OutlinedTextField(
                value = desc,
                onValueChange = remember(vm) { SetDescripcionReference(vm) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Descripción") },
                colors = darkFieldColors(),
            )
        }
    // Both fields take weight 1, so the row width left after the 8 dp gap is split evenly between
    // them. The Decimal keyboard type only shapes the soft keyboard. Any string, including an
    // empty one, still goes to the setter unparsed.
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top, content = {
        state.value
            .pesoKg
            .also { peso ->
                OutlinedTextField(
                    value = peso,
                    onValueChange = remember(vm) { SetPesoKgReference(vm) },
                    modifier = Modifier.weight(1.0f),
                    label = { Text("Peso (kg)") },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Decimal,
                    ),
                    colors = darkFieldColors(),
                )
            }
        state.value
            .valorDeclarado
            .also { vd ->
                OutlinedTextField(
                    value = vd,
                    onValueChange = remember(vm) { SetValorDeclaradoReference(vm) },
                    modifier = Modifier.weight(1.0f),
                    label = { Text("Valor declarado") },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Decimal,
                    ),
                    colors = darkFieldColors(),
                )
            }
    },)
    // The switch shows fragil from state, and a toggle passes the new checked value to setFragil.
    // The thumb moves only once state reflects it. The label is a plain Text outside the switch,
    // so tapping it does not toggle anything.
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically, content = {
        state.value
            .fragil
            .also { f ->
                Switch(
                    checked = f,
                    onCheckedChange = remember(vm) { SetFragilReference(vm) },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = amber500,
                        checkedTrackColor = amber500.copy(alpha = 0.4f),
                    ),
                )
            }
        Spacer(Modifier.width(8.dp))
        Text("Frágil", color = Color.White)
    })
    // Instructions follow the same full-width, controlled pattern as the description, with their
    // own remembered forwarder to setInstrucciones.
    state.value
        .instrucciones
        .also { ins ->
            OutlinedTextField(
                value = ins,
                onValueChange = remember(vm) { SetInstruccionesReference(vm) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Instrucciones") },
                colors = darkFieldColors(),
            )
        }
}
