package com.braronia.cliente.ui.cuenta

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun CuentaScreen(onLogout: () -> Unit, onNavigateToReferidos: () -> Unit, innerPadding: PaddingValues, onDeleteAccount: () -> Unit) { Text("Cuenta") }
