/*
 * Renders the wallet tab from one state object exposed by WalletViewModel and sends every user
 * action back to it: opening and closing the top-up form, sending a request, retrying the load and
 * dismissing the result message. The screen keeps no wallet data of its own. The balance, both
 * lists, the loading and error flags and whether the dialog shows all come from the collected
 * state, so each state update recomposes the screen. The form keeps its three text fields locally
 * and passes them to the view model only when Enviar is pressed.
 */
package com.braronia.cliente.ui.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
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

/**
 * Wallet tab: the balance, the movements and the top-up requests, and a dialog that sends a new
 * top-up request (bank transfer) for review.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WalletScreen(innerPadding: PaddingValues, model: WalletViewModel = hiltViewModel()) {
    // Every read below uses this one snapshot, so the dialogs, the balance card and both lists
    // always reflect the same state emission.
    val s by model.state.collectAsState()

    // The form stays on screen only while the flag is true. Leaving composition when the flag
    // clears also throws away its remembered field values.
    if (s.showRecargaDialog) RecargaDialog(model)
    // Declared after the form dialog so it shows above it when validation fails with the form open.
    s.recargaMsg?.let { msg ->
        AlertDialog(
            onDismissRequest = model::clearRecargaMsg,
            confirmButton = { TextButton(onClick = model::clearRecargaMsg) { Text("Aceptar", color = amber500) } },
            text = { Text(msg, color = Color.White) },
            containerColor = cardDark
        )
    }

    // The parent's innerPadding is applied outside the Scaffold, and the Scaffold's own padding is
    // applied inside the content, so the two paddings add up instead of overlapping.
    Scaffold(
        modifier = Modifier.padding(innerPadding),
        topBar = {
            TopAppBar(
                title = { Text("Mi Wallet", fontWeight = FontWeight.Bold) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = cardDark, titleContentColor = Color.White)
            )
        },
        containerColor = surface
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The balance card is drawn on every state, including while loading or after an error,
            // so it shows whatever balance the state currently holds.
            Card(shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = cardDark)) {
                Column(Modifier.fillMaxWidth().padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("SALDO DISPONIBLE", color = Color.Gray, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    // For example, a balance of 1500.0 shows as "RD$ 1500.00" and -250.5 shows as
                    // "RD$ -250.50". The decimal separator follows the default locale used by
                    // String.format.
                    Text(money(s.balance), color = amber500, fontSize = 28.sp, fontWeight = FontWeight.Bold)
                    Button(
                        onClick = model::showRecargaDialog,
                        colors = ButtonDefaults.buttonColors(containerColor = amber500, contentColor = Color.Black)
                    ) { Text("Solicitar recarga") }
                }
            }
            // Loading and error are checked separately, so the spinner and the error message can
            // appear together, and the lists below are still drawn during a load.
            if (s.isLoading) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) { CircularProgressIndicator(color = amber500) }
            }
            s.error?.let { err ->
                Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(err, color = red500)
                    // Retry only calls loadWallet again. Clearing the error and showing progress
                    // is left to the state the view model emits.
                    TextButton(onClick = model::loadWallet) { Text("Reintentar", color = amber500) }
                }
            }
            Text("MOVIMIENTOS", color = Color.Gray, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            // The empty label is checked on its own, so an empty list shows the label and the
            // forEach below draws nothing.
            if (s.transacciones.isEmpty()) Text("Sin movimientos", color = Color.Gray)
            // The title falls back to tipo when descripcion is null. The subtitle joins only the
            // non-null values of fecha and estado, so when both are null it is an empty line. A
            // negative monto is red, while zero or any positive amount is green.
            s.transacciones.forEach { t ->
                WalletRow(
                    title = t.descripcion ?: t.tipo,
                    subtitle = listOfNotNull(t.fecha, t.estado).joinToString(" · "),
                    amount = money(t.monto),
                    amountColor = if (t.monto < 0) red500 else green500
                )
            }
            Text("SOLICITUDES DE RECARGA", color = Color.Gray, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            if (s.recargas.isEmpty()) Text("Sin solicitudes", color = Color.Gray)
            // A null banco or referencia shows as empty text, for example " · Ref. " when both are
            // null. The colour is tested against the raw estado, so only an exact lowercase
            // "pendiente" is amber, and any other value, including null, is green. The subtitle
            // capitalises only the first letter, so "pendiente" reads "Pendiente".
            s.recargas.forEach { r ->
                WalletRow(
                    title = "${r.banco.orEmpty()} · Ref. ${r.referencia.orEmpty()}",
                    subtitle = listOfNotNull(r.fechaSolicitud, r.estado?.replaceFirstChar { it.uppercase() }).joinToString(" · "),
                    amount = money(r.monto),
                    amountColor = if (r.estado == "pendiente") amber500 else green500
                )
            }
        }
    }
}

/** Amounts are Dominican pesos with two decimals. */
private fun money(value: Double) = "RD$ %.2f".format(value)

/** One line of the history: what and when on the left, the amount on the right. */
@Composable
private fun WalletRow(title: String, subtitle: String, amount: String, amountColor: Color) {
    Card(shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = cardDark)) {
        Row(Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the text column all the width left over after the amount, so a long
            // title wraps instead of pushing the amount out of the row.
            Column(Modifier.weight(1f)) {
                Text(title, color = Color.White, fontSize = 14.sp)
                Text(subtitle, color = Color.Gray, fontSize = 12.sp)
            }
            Text(amount, color = amountColor, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * The top-up form. Its fields live only while the dialog is shown, so it opens empty each time;
 * an amount that is not a number is sent as 0, which the view model refuses.
 */
@Composable
private fun RecargaDialog(model: WalletViewModel) {
    // These values are remembered within the dialog's own composition, so they last only as long
    // as the dialog stays open.
    var monto by remember { mutableStateOf("") }
    var banco by remember { mutableStateOf("") }
    var referencia by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = model::hideRecargaDialog,
        title = { Text("Solicitar recarga", color = Color.White) },
        text = {
            Section("Transferencia bancaria") {
                // KeyboardType.Decimal only chooses the keyboard. The field still accepts any
                // text, and the parse on send is what deals with non-numeric input.
                OutlinedTextField(
                    value = monto, onValueChange = { monto = it }, label = { Text("Monto (RD$)") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    singleLine = true, colors = darkFieldColors()
                )
                OutlinedTextField(
                    value = banco, onValueChange = { banco = it }, label = { Text("Banco") },
                    singleLine = true, colors = darkFieldColors()
                )
                OutlinedTextField(
                    value = referencia, onValueChange = { referencia = it }, label = { Text("Referencia") },
                    singleLine = true, colors = darkFieldColors()
                )
            }
        },
        confirmButton = {
            TextButton(onClick = { model.solicitarRecarga(monto.toDoubleOrNull() ?: 0.0, banco, referencia) }) {
                Text("Enviar", color = amber500)
            }
        },
        dismissButton = { TextButton(onClick = model::hideRecargaDialog) { Text("Cancelar", color = Color.Gray) } },
        containerColor = cardDark
    )
}
