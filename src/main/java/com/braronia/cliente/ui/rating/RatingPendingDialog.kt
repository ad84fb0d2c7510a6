/*
 * Shows a rating dialog for the ride that RatingPendingViewModel currently exposes, and returns
 * early without drawing anything when none is pending. The star count and comment are local and
 * reset for each ride id. Enviar sends them to vm.submit, while Omitir and dismissing the dialog
 * both call vm.skip. The view model's enviando flag and error message feed back into the send
 * button and the error line.
 */
package com.braronia.cliente.ui.rating

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.braronia.cliente.ui.theme.amber500
import com.braronia.cliente.ui.theme.cardDark
import com.braronia.cliente.ui.theme.red500
import java.util.Locale

/**
 * The pending-ride rating prompt shown over Main: who the ride was with, its fare and date, one to
 * five stars and an optional comment. Nothing shows while no ride is pending.
 */
@Composable
fun RatingPendingDialog(vm: RatingPendingViewModel = hiltViewModel()) {
    // Collected as state, so the dialog redraws whenever the view model moves on to another ride
    // or changes its flags.
    val s by vm.state.collectAsState()
    // Returning before AlertDialog removes the dialog from composition; that is how it closes once
    // the view model clears pendiente.
    val p = s.pendiente ?: return
    // Keyed on the ride, so the next pending ride starts with no stars and no comment.
    var estrellas by remember(p.id) { mutableIntStateOf(0) }
    var comentario by remember(p.id) { mutableStateOf("") }
    // Tapping outside the dialog or pressing back calls skip, the same as Omitir.
    AlertDialog(
        onDismissRequest = vm::skip,
        title = { Text("Califica tu viaje", color = Color.White) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("¿Cómo fue tu viaje con ${s.otroNombre}?", color = Color.White)
                // The fare is formatted only when present; for example, 150.5 becomes "RD$
                // 150.50".
                val tarifa = p.tarifa?.let { String.format(Locale.US, "RD$ %.2f", it) }
                // listOfNotNull drops missing parts, so the line shows fare and date joined by " ·
                // ", only one of them, or nothing.
                Text(listOfNotNull(tarifa, p.fechaCreacion).joinToString(" · "), color = Color.Gray, fontSize = 12.sp)
                Row {
                    (1..5).forEach { n ->
                        IconButton(onClick = { estrellas = n }) {
                            // Stars up to the chosen count turn amber; with 0 chosen, all five
                            // stay gray.
                            Icon(Icons.Filled.Star, contentDescription = "Calificar con $n estrellas", tint = if (n <= estrellas) amber500 else Color.Gray)
                        }
                    }
                }
                // No singleLine or length limit is set, so the comment can span several lines.
                OutlinedTextField(
                    value = comentario,
                    onValueChange = { comentario = it },
                    label = { Text("Comentario") },
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = Color.White, unfocusedTextColor = Color.White,
                        focusedBorderColor = amber500, unfocusedBorderColor = Color.DarkGray,
                        focusedLabelColor = amber500, unfocusedLabelColor = Color.Gray
                    )
                )
                s.error?.let { Text(it, color = red500, fontSize = 12.sp) }
            }
        },
        confirmButton = {
            TextButton(onClick = { vm.submit(estrellas, comentario) }, enabled = estrellas > 0 && !s.enviando) {
                // Sending needs at least one star and no submit in progress. The label colour
                // follows only the star count, so it stays amber while a submit runs.
                Text("Enviar", color = if (estrellas > 0) amber500 else Color.Gray)
            }
        },
        dismissButton = { TextButton(onClick = vm::skip) { Text("Omitir", color = Color.Gray) } },
        containerColor = cardDark
    )
}
