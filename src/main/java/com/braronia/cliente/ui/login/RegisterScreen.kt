package com.braronia.cliente.ui.login

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RegisterScreen(onRegisterSuccess: () -> Unit, onBack: () -> Unit) { Text("Registro") }
