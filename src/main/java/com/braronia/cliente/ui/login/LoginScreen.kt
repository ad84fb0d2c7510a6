package com.braronia.cliente.ui.login

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun LoginScreen(onLoginSuccess: () -> Unit, showRegister: Boolean, onNavigateToRegister: () -> Unit) { Text("Login") }
