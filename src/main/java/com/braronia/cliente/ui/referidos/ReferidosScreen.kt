package com.braronia.cliente.ui.referidos

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun ReferidosScreen(onBack: () -> Unit) { Text("Referidos") }
