/*
 * Draws the referral screen from ReferidosViewModel's state: a card with the user's code and link,
 * an error line, the statistics, a form to apply someone else's code, and the list of invited
 * users. The code being typed is local state. Each edit clears the view model's apply message, and
 * the apply button sends the current text to vm.aplicarCodigo. The statistics and the list render
 * fallbacks instead of hiding when data is missing.
 */
package com.braronia.cliente.ui.referidos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.braronia.cliente.ui.paqueteria.Section
import com.braronia.cliente.ui.paqueteria.darkFieldColors
import com.braronia.cliente.ui.theme.amber500
import com.braronia.cliente.ui.theme.cardDark
import com.braronia.cliente.ui.theme.green500
import com.braronia.cliente.ui.theme.red500
import com.braronia.cliente.ui.theme.surface
import java.util.Locale

/**
 * Referrals: my code and link (copy, share), the stats, applying a friend's code and the list of
 * the users I invited.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReferidosScreen(onBack: () -> Unit, vm: ReferidosViewModel = hiltViewModel()) {
    // Kept as State: the code card and apply label read it themselves.
    val state = vm.state.collectAsState()
    // s is this composition's snapshot; the rest of the body reads its fields directly.
    val s = state.value
    // The context is only passed to the code card; nothing else in this screen uses it.
    val context = LocalContext.current
    // The typed code is not stored in the view model. It survives recomposition but resets if the
    // screen leaves the composition.
    var codigo by remember { mutableStateOf("") }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Referidos", fontWeight = FontWeight.Bold) },
                navigationIcon = { ReferidosBackIconContent(onBack) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = cardDark, titleContentColor = Color.White)
            )
        },
        containerColor = surface
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Card(
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = cardDark),
                modifier = Modifier.fillMaxWidth()
            ) {
                Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    ReferidosCodeCardContent(state, context)
                    // The link line is drawn only when the view model has a link.
                    s.link?.let { Text(it, color = Color.Gray, fontSize = 12.sp, modifier = Modifier.padding(bottom = 16.dp)) }
                }
            }
            // The error line appears only while s.error is non-null.
            s.error?.let { Text(it, color = red500, fontSize = 13.sp) }

            Section("Estadísticas") {
                // Missing stats show as zeros instead of hiding the section. For example, with
                // stats null every count reads 0 and the gain reads "RD$ 0.00".
                val st = s.stats
                Text("Total: ${st?.total ?: 0}", color = Color.White)
                Text("Pendientes: ${st?.pendientes ?: 0}", color = Color.White)
                Text("Validados: ${st?.validados ?: 0}", color = Color.White)
                Text("Recompensados: ${st?.recompensados ?: 0}", color = Color.White)
                // %.2f with Locale.US gives two decimals with a dot and no grouping, so 1234.5
                // shows as "1234.50".
                Text("Ganancia acreditada: RD$ ${String.format(Locale.US, "%.2f", st?.gananciaAcreditada ?: 0.0)}", color = green500)
            }

            Section("¿Te invitó alguien?") {
                // Each edit clears the last apply message, so a result for an earlier code doesn't
                // stay under a different one.
                OutlinedTextField(
                    value = codigo,
                    onValueChange = { codigo = it; vm.clearAplicarMessage() },
                    label = { Text("Código de referido") },
                    singleLine = true,
                    colors = darkFieldColors(),
                    modifier = Modifier.fillMaxWidth()
                )
                Row {
                    // Disabled while aplicando. The code is sent exactly as typed, including when
                    // it is empty, with no trimming here.
                    Button(
                        onClick = { vm.aplicarCodigo(codigo) },
                        enabled = !s.aplicando,
                        colors = ButtonDefaults.buttonColors(containerColor = amber500, contentColor = Color.Black)
                    ) { ReferidosApplyLabel(state) }
                }
                // The message colour follows aplicarOk: green when it is true, red otherwise.
                s.aplicarMensaje?.let { Text(it, color = if (s.aplicarOk) green500 else red500, fontSize = 13.sp) }
            }

            Section("Tus invitados") {
                // The empty-state text shows only when the list has no invitados; the loop below
                // then draws nothing.
                if (s.invitados.isEmpty()) Text("Aún no has invitado a nadie", color = Color.Gray)
                s.invitados.forEach { inv ->
                    Column {
                        // A missing name falls back to the invitee's id, for example "Usuario
                        // #42".
                        Text(inv.nombre ?: "Usuario #${inv.id}", color = Color.White, fontWeight = FontWeight.Bold)
                        // A null date becomes empty text, so the line ends with the separator
                        // after the estado.
                        Text("${inv.estado} · ${inv.fechaCreacion.orEmpty()}", color = Color.Gray, fontSize = 12.sp)
                        // The reward line is drawn only for invitees that have recompensaReferidor
                        // set, formatted with two decimals.
                        inv.recompensaReferidor?.let {
                            Text("Recompensa: RD$ ${String.format(Locale.US, "%.2f", it)}", color = green500, fontSize = 12.sp)
                        }
                    }
                }
            }
        }
    }
}
