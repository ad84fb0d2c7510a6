/*
 * Draws the sign-up form under a top bar with a back arrow. It uses the same LoginViewModel type
 * as LoginScreen but reads only registerState. Five text values and the password visibility live
 * in remembered local state. Every edit clears the register error, and Registrarme passes all five
 * values, unvalidated here, to vm.register. The asterisks in the labels only mark fields as
 * required; this screen doesn't enforce them. When registerState reports success, a LaunchedEffect
 * calls onRegisterSuccess once for that change.
 */
package com.braronia.cliente.ui.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.braronia.cliente.ui.paqueteria.darkFieldColors
import com.braronia.cliente.ui.theme.amber500
import com.braronia.cliente.ui.theme.cardDark
import com.braronia.cliente.ui.theme.red500
import com.braronia.cliente.ui.theme.surface

/**
 * Sign-up form (nombre, apellido, email, contraseña, teléfono); on success the ViewModel has
 * already logged the new user in, so the caller goes straight to Main.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RegisterScreen(
    onRegisterSuccess: () -> Unit,
    onBack: () -> Unit,
    vm: LoginViewModel = hiltViewModel()
) {
    // Only registerState is collected, so a login error or login success in loginState has no
    // effect on this screen.
    val s by vm.registerState.collectAsState()
    var nombre by remember { mutableStateOf("") }
    var apellido by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var telefono by remember { mutableStateOf("") }
    // Unlike LoginScreen, the password always starts hidden here; there is no parameter to change
    // that.
    var passwordVisible by remember { mutableStateOf(false) }

    // Reruns only when success changes, so onRegisterSuccess is called once when the flag turns
    // true, not on each recomposition.
    LaunchedEffect(s.success) { if (s.success) onRegisterSuccess() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Crear cuenta", fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The arrow is an auto-mirrored icon, so it points the other way in
                        // right-to-left layouts.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Atrás", tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = cardDark, titleContentColor = Color.White)
            )
        },
        containerColor = surface
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Every onChange both stores the text and clears the register error, so a server
            // message goes away once the user edits any field.
            RegisterField("Nombre *", nombre, KeyboardType.Text) { nombre = it; vm.clearRegisterError() }
            RegisterField("Apellido", apellido, KeyboardType.Text) { apellido = it; vm.clearRegisterError() }
            RegisterField("Email *", email, KeyboardType.Email) { email = it; vm.clearRegisterError() }
            // The visibility toggle is local. RegisterPasswordVisibilityIcon receives the same
            // flag that PasswordField uses to decide whether to mask the text.
            PasswordField("Contraseña *", password, passwordVisible, { passwordVisible = !passwordVisible },
                { RegisterPasswordVisibilityIcon(it) }) { password = it; vm.clearRegisterError() }
            // KeyboardType.Phone only changes which on-screen keyboard appears. Pasted or
            // hardware-typed characters are still accepted and sent.
            RegisterField("Teléfono", telefono, KeyboardType.Phone) { telefono = it; vm.clearRegisterError() }
            // The error line exists only while s.error is non-null; clearing it on edit also
            // removes its slot from the column.
            s.error?.let { Text(it, color = red500, fontSize = 13.sp) }
            // Disabled while isLoading. The values reach vm.register exactly as typed, including
            // empty optional ones such as apellido and teléfono.
            Button(
                onClick = { vm.register(nombre, apellido, email, password, telefono) },
                enabled = !s.isLoading,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = amber500, contentColor = Color.Black)
            ) {
                // The spinner takes the label's place inside the same button for the whole
                // request.
                if (s.isLoading) {
                    CircularProgressIndicator(modifier = Modifier.size(18.dp), color = Color.Black, strokeWidth = 2.dp)
                } else {
                    Text("Registrarme", fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}

/** One plain text field of the form. */
@Composable
private fun RegisterField(label: String, value: String, type: KeyboardType, onChange: (String) -> Unit) {
    // singleLine keeps Enter from inserting a line break. The keyboard type is the only thing that
    // differs between the form's plain fields.
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = type),
        colors = darkFieldColors(),
        modifier = Modifier.fillMaxWidth()
    )
}
