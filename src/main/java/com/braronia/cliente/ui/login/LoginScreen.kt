/*
 * Draws the sign-in form and the password field that RegisterScreen reuses. The email and password
 * text live in remembered local state. LoginViewModel's loginState supplies the loading, error and
 * success flags. Each keystroke clears the view model's login error, so a stale message goes away
 * as the user corrects the input. Pressing Entrar hands the current text to vm.login. Once the
 * success flag turns true, a LaunchedEffect calls onLoginSuccess. PasswordField is internal so
 * that each screen can supply its own eye icon while sharing the masking logic.
 */
package com.braronia.cliente.ui.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.braronia.cliente.ui.paqueteria.darkFieldColors
import com.braronia.cliente.ui.theme.amber500
import com.braronia.cliente.ui.theme.red500
import com.braronia.cliente.ui.theme.surface

/**
 * Login form: email and password, then Main on success. [initialPasswordVisible] is the password field's
 * visibility when the screen opens (NavGraph passes false: hidden); the eye icon toggles it.
 */
@Composable
fun LoginScreen(
    onLoginSuccess: () -> Unit,
    initialPasswordVisible: Boolean,
    onNavigateToRegister: () -> Unit,
    vm: LoginViewModel = hiltViewModel()
) {
    // collectAsState recomposes on every emission of loginState, so s is a single snapshot:
    // isLoading, error and success are always read from the same value within one composition.
    val s by vm.loginState.collectAsState()
    // The field text is held only here, not in the view model, and is read back only when the
    // button calls vm.login. It uses remember rather than rememberSaveable, so the text resets if
    // this composable leaves the composition.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // initialPasswordVisible only seeds the state the first time. Because remember has no key,
    // later changes to the parameter are ignored.
    var passwordVisible by remember { mutableStateOf(initialPasswordVisible) }

    // Keyed on s.success, so the effect reruns only when the flag changes. Navigation fires once
    // per change from false to true, not on every recomposition while success stays true.
    LaunchedEffect(s.success) { if (s.success) onLoginSuccess() }

    Scaffold(containerColor = surface) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("Iniciar sesión", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold)
            // Every edit also calls clearLoginError, so the error from a failed attempt disappears
            // as soon as either field changes.
            OutlinedTextField(
                value = email,
                onValueChange = { email = it; vm.clearLoginError() },
                label = { Text("Email") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                colors = darkFieldColors(),
                modifier = Modifier.fillMaxWidth()
            )
            // The toggle only flips local state. PasswordField turns the flag into masking, and
            // LoginPasswordVisibilityIcon receives the same flag through the icon lambda.
            PasswordField("Contraseña", password, passwordVisible, { passwordVisible = !passwordVisible },
                { LoginPasswordVisibilityIcon(it) }) { password = it; vm.clearLoginError() }
            // The error text exists only while s.error is non-null, so clearing the error also
            // removes its slot and spacing from the column.
            s.error?.let { Text(it, color = red500, fontSize = 13.sp) }
            // Disabled while isLoading, so a second tap can't start another login during a
            // request. The text is passed as typed, with no trimming or checks here.
            Button(
                onClick = { vm.login(email, password) },
                enabled = !s.isLoading,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = amber500, contentColor = Color.Black)
            ) {
                // The spinner replaces the label inside the same button, so the button keeps its
                // place while the request runs.
                if (s.isLoading) {
                    CircularProgressIndicator(modifier = Modifier.size(18.dp), color = Color.Black, strokeWidth = 2.dp)
                } else {
                    Text("Entrar", fontWeight = FontWeight.Bold)
                }
            }
            // Moving to Register is left entirely to the caller. No field values are passed along.
            TextButton(onClick = onNavigateToRegister) {
                Text("¿No tienes cuenta? Regístrate", color = amber500)
            }
        }
    }
}

/**
 * Password field with a show/hide toggle, for Login and Register. [icon] draws the eye for the
 * current visibility.
 */
@Composable
internal fun PasswordField(
    label: String,
    value: String,
    visible: Boolean,
    onToggle: () -> Unit,
    icon: @Composable (Boolean) -> Unit,
    onValueChange: (String) -> Unit
) {
    // visible selects the transformation: VisualTransformation.None shows the text and
    // PasswordVisualTransformation masks each character. Either way, onValueChange receives the
    // real, unmasked text.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (visible) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        trailingIcon = {
            // The icon has no description of its own, so the button carries it.
            IconButton(
                onClick = onToggle,
                modifier = Modifier.semantics { contentDescription = if (visible) "Ocultar contraseña" else "Mostrar contraseña" }
            ) { icon(visible) }
        },
        colors = darkFieldColors(),
        modifier = Modifier.fillMaxWidth()
    )
}
