/*
 * Shows and edits the signed-in user's account through CuentaViewModel. Profile text comes from
 * the model's user flow, while the rating and edit results come from its state flow. A local
 * EditField value keeps at most one edit form open. EditForm holds the typed values, calls the
 * model's change methods, and shows the loading, message and error fields those methods set. The
 * delete confirmation is local state here, and only its confirm button reaches onDeleteAccount.
 */
package com.braronia.cliente.ui.cuenta

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import java.util.Locale
import com.braronia.cliente.ui.paqueteria.Section
import com.braronia.cliente.ui.paqueteria.darkFieldColors
import com.braronia.cliente.ui.theme.amber500
import com.braronia.cliente.ui.theme.cardDark
import com.braronia.cliente.ui.theme.green500
import com.braronia.cliente.ui.theme.red500

/**
 * Cuenta tab: the saved user, the rating summary, one-at-a-time edits of email, phone and
 * password, the referrals row, logout and account deletion. Logout and deletion only call their
 * callbacks; Main returns to Login once the session is cleared.
 */
@Composable
fun CuentaScreen(
    onLogout: () -> Unit,
    onNavigateToReferidos: () -> Unit,
    innerPadding: PaddingValues,
    onDeleteAccount: () -> Unit,
    vm: CuentaViewModel = hiltViewModel()
) {
    // This carries the rating and edit progress, and each emission recomposes the whole tab.
    val s by vm.state.collectAsState()
    // This is null until the flow emits, so the profile first shows empty text instead of waiting.
    val user by vm.user.collectAsState(initial = null)
    // NONE means no form is open. The choice is held with remember, so it resets when the tab
    // leaves composition.
    var editing by remember { mutableStateOf(EditField.NONE) }
    // Kept as the MutableState holder rather than a delegate, so the holder itself can be passed
    // to CuentaDeleteButton below.
    val showDeleteDialog = remember { mutableStateOf(false) }

    if (showDeleteDialog.value) {
        // Every way out closes the dialog. Only the confirm button also calls onDeleteAccount, and
        // it does so after hiding the dialog.
        AlertDialog(
            onDismissRequest = { showDeleteDialog.value = false },
            confirmButton = {
                TextButton(onClick = { showDeleteDialog.value = false; onDeleteAccount() }) {
                    Text("Sí, eliminar", color = red500)
                }
            },
            dismissButton = { TextButton(onClick = { showDeleteDialog.value = false }) { Text("Cancelar") } },
            title = { Text("¿Eliminar tu cuenta?") },
            text = { Text("Esta acción no se puede deshacer.", color = Color.Gray) },
            containerColor = cardDark
        )
    }

    // innerPadding is applied before verticalScroll so the scrolling area stays inside the bars.
    // The 16 dp applied after it pads the content and scrolls with it.
    Column(
        modifier = Modifier.fillMaxSize().padding(innerPadding).verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("Mi cuenta", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)

        Section("Perfil") {
            // With no user yet, orEmpty prints an empty line rather than the text null.
            Text(user?.nombreCompleto.orEmpty(), color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text(user?.email.orEmpty(), color = Color.Gray)
            // A null phone and a blank one, for example "  ", both fall back to Sin teléfono.
            Text(user?.telefono?.ifBlank { null } ?: "Sin teléfono", color = Color.Gray)
        }

        Section("Calificación") {
            // The rating is copied to a local because s is a delegated property, and only a local
            // lets the else branch smart-cast r to non-null.
            val r = s.rating
            // Loading is checked first, so a reload shows the spinner even when an earlier rating
            // is held.
            if (s.ratingLoading) {
                CircularProgressIndicator(color = amber500, modifier = Modifier.size(24.dp))
            } else if (r == null) {
                Text("Sin calificaciones", color = Color.Gray)
            } else {
                // The average uses Locale.US and one decimal, so 4.67 prints as 4.7. A null
                // average or total prints 0. Each distribution row looks up the star count as a
                // string key from "5" down to "1", and a missing key or map prints 0.
                Text("★ ${String.format(Locale.US, "%.1f", r.promedio ?: 0.0)} · ${r.total ?: 0} calificaciones", color = amber500, fontWeight = FontWeight.Bold)
                (5 downTo 1).forEach { n ->
                    Text("$n ★: ${r.distribucion?.get(n.toString()) ?: 0}", color = Color.Gray, fontSize = 13.sp)
                }
            }
        }

        Section("Datos de acceso") {
            // Opening another field, or closing this one, drops the last edit's message.
            val toggle = { f: EditField -> vm.clearEditMessages(); editing = if (editing == f) EditField.NONE else f }
            // Each button goes through toggle. Tapping the open field's button closes the form,
            // while another button switches straight to that field, for example from EMAIL to
            // PHONE.
            TextButton(onClick = { toggle(EditField.EMAIL) }) { Text("Cambiar email", color = amber500) }
            TextButton(onClick = { toggle(EditField.PHONE) }) { Text("Cambiar teléfono", color = amber500) }
            TextButton(onClick = { toggle(EditField.PASSWORD) }) { Text("Cambiar contraseña", color = amber500) }
            if (editing != EditField.NONE) {
                // The form is composed only when a field is open, so EditForm never receives NONE
                // from here. onClose clears the model's messages before closing, so a reopened
                // form starts without the old result.
                EditForm(editing, s, vm, onClose = { vm.clearEditMessages(); editing = EditField.NONE })
            }
        }

        // The whole card is the tap target, not just the arrow icon.
        Card(
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = cardDark),
            modifier = Modifier.fillMaxWidth().clickable(onClick = onNavigateToReferidos)
        ) {
            Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Referidos: invita y gana", color = Color.White, modifier = Modifier.weight(1f))
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = Color.Gray)
            }
        }

        OutlinedButton(onClick = onLogout, modifier = Modifier.fillMaxWidth()) {
            Text("Cerrar sesión", color = Color.White)
        }
        // The dialog state holder is handed over here, and the AlertDialog above reacts to its
        // value.
        CuentaDeleteButton(showDeleteDialog)
    }
}

/** The open edit: its fields, Guardar and Cerrar, and the last result. */
@Composable
private fun EditForm(field: EditField, s: CuentaUiState, vm: CuentaViewModel, onClose: () -> Unit) {
    // Keyed on field, so switching forms resets both inputs; a typed email is gone once PHONE is
    // opened. Without the key, the text would carry over, because the form stays in the same place
    // in the tree.
    var nuevo by remember(field) { mutableStateOf("") }
    var actual by remember(field) { mutableStateOf("") }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The NONE branch only makes this when exhaustive, since CuentaScreen never composes the
        // form with NONE.
        when (field) {
            EditField.EMAIL -> {
                OutlinedTextField(nuevo, { nuevo = it }, label = { Text("Nuevo email") }, singleLine = true, colors = darkFieldColors(), modifier = Modifier.fillMaxWidth())
                // Changing the email also asks for the current password, which is passed as the
                // first argument.
                OutlinedTextField(actual, { actual = it }, label = { Text("Contraseña actual") }, singleLine = true,
                    visualTransformation = PasswordVisualTransformation(), colors = darkFieldColors(), modifier = Modifier.fillMaxWidth())
            }
            // The phone form has a single input and needs no password.
            EditField.PHONE ->
                OutlinedTextField(nuevo, { nuevo = it }, label = { Text("Nuevo teléfono") }, singleLine = true, colors = darkFieldColors(), modifier = Modifier.fillMaxWidth())
            // For a password change the current password comes first, matching the argument order
            // of changePassword.
            EditField.PASSWORD -> {
                OutlinedTextField(actual, { actual = it }, label = { Text("Contraseña actual") }, singleLine = true,
                    visualTransformation = PasswordVisualTransformation(), colors = darkFieldColors(), modifier = Modifier.fillMaxWidth())
                OutlinedTextField(nuevo, { nuevo = it }, label = { Text("Nueva contraseña") }, singleLine = true,
                    visualTransformation = PasswordVisualTransformation(), colors = darkFieldColors(), modifier = Modifier.fillMaxWidth())
            }
            EditField.NONE -> Unit
        }
        // The message and the error come from state shared by all three fields, which is why every
        // toggle and close clears them. Both lines show if the model sets both.
        s.editMessage?.let { Text(it, color = green500, fontSize = 13.sp) }
        s.editError?.let { Text(it, color = red500, fontSize = 13.sp) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The email and phone are trimmed before they are sent. Passwords are sent exactly as
            // typed, so leading or trailing spaces count.
            Button(
                onClick = {
                    when (field) {
                        EditField.EMAIL -> vm.changeEmail(actual, nuevo.trim())
                        EditField.PHONE -> vm.changePhone(nuevo.trim())
                        EditField.PASSWORD -> vm.changePassword(actual, nuevo)
                        EditField.NONE -> Unit
                    }
                },
                enabled = !s.editLoading,
                colors = ButtonDefaults.buttonColors(containerColor = amber500, contentColor = Color.Black)
            ) {
                // While editLoading is true the spinner replaces the label and the button is
                // disabled, so a second tap does nothing until the model finishes.
                if (s.editLoading) CircularProgressIndicator(modifier = Modifier.size(16.dp), color = Color.Black, strokeWidth = 2.dp)
                else Text("Guardar")
            }
            // Cerrar runs onClose, which clears the messages and sets the open field back to NONE
            // in CuentaScreen.
            TextButton(onClick = onClose) { Text("Cerrar", color = Color.Gray) }
        }
    }
}
