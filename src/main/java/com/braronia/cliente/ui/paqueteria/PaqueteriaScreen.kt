/*
 * Renders the parcel-sending screen. PaqueteriaScreen reads the view model's state, shows any
 * error in a snackbar, and lays out PaqueteriaForm inside a Scaffold with a dark top bar. Once the
 * state holds a delivery code, a dialog shows that code over the form, and closing the dialog
 * leaves the screen. Section and darkFieldColors are internal styling helpers for dark cards and
 * outlined text fields.
 */
package com.braronia.cliente.ui.paqueteria

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.braronia.cliente.ui.theme.amber500
import com.braronia.cliente.ui.theme.cardDark
import com.braronia.cliente.ui.theme.surface

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PaqueteriaScreen(onBack: () -> Unit, model: PaqueteriaViewModel = hiltViewModel()) {
    val s by model.state.collectAsState()
    val snack = remember { SnackbarHostState() }
    // The effect is keyed on the error, so it restarts when the error changes. clearError runs
    // only after showSnackbar returns, which happens when the snackbar is dismissed or times out.
    // If a new error arrives first, the running effect is cancelled, so clearError is skipped for
    // the older message.
    LaunchedEffect(s.error) { s.error?.let { snack.showSnackbar(it); model.clearError() } }

    // Tras publicar, se muestra el código de entrega
    if (s.resultadoCodigo != null) {
        // Dismissing the dialog and pressing the confirm button do the same thing. Each calls
        // clearResultado and then onBack, so the result is cleared before navigation.
        AlertDialog(
            onDismissRequest = { model.clearResultado(); onBack() },
            confirmButton = { TextButton(onClick = { model.clearResultado(); onBack() }) { Text("Entendido", color = amber500) } },
            title = { Text("Envío publicado", color = Color.White) },
            text = {
                Column {
                    Text("Tu paquete ha sido publicado.", color = Color.White)
                    Spacer(Modifier.height(8.dp))
                    Text("CÓDIGO DE ENTREGA", color = Color.Gray, fontSize = 11.sp)
                    // The state is read through a delegated property, so the non-null check above
                    // cannot smart-cast it. The empty fallback is there only to satisfy the String
                    // parameter.
                    Text(s.resultadoCodigo ?: "", color = amber500, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(8.dp))
                    Text("Compártelo SOLO con el destinatario. El conductor lo pedirá al entregar.",
                        color = Color.Gray, fontSize = 12.sp)
                }
            },
            containerColor = cardDark
        )
    }

    // The content lambda's parameter is the Scaffold's inner padding. PaqueteriaForm receives it
    // together with the model and the current state.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Enviar paquete", color = Color.White) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // A null content description gives the back icon no accessibility label of
                        // its own.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, null, tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = cardDark)
            )
        },
        snackbarHost = { SnackbarHost(snack) },
        containerColor = surface
    ) { PaqueteriaForm(model, s, it) }
}

/**
 * Wraps the given content in a 12dp rounded dark card. The title is shown in uppercase grey bold
 * text, and the heading and children are spaced 8dp apart.
 */
@Composable
internal fun Section(title: String, content: @Composable ColumnScope.() -> Unit) {
    Card(shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = cardDark)) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title.uppercase(), color = Color.Gray, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            content()
        }
    }
}

/**
 * Gives outlined fields white text whether or not they are focused. The border, cursor and label
 * turn amber on focus and fall back to dark grey or grey otherwise.
 */
@Composable
internal fun darkFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = Color.White, unfocusedTextColor = Color.White,
    focusedBorderColor = amber500, unfocusedBorderColor = Color.DarkGray,
    cursorColor = amber500,
    focusedLabelColor = amber500, unfocusedLabelColor = Color.Gray
)
