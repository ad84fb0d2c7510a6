package com.braronia.cliente.ui.paqueteria

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun PaqueteriaForm(vm: PaqueteriaViewModel, s: PaqueteriaUiState, padding: PaddingValues) { Text("Form") }
