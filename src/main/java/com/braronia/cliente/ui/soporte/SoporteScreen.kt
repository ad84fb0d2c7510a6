package com.braronia.cliente.ui.soporte

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun SoporteScreen(innerPadding: PaddingValues, onNavigateToChat: (Int, String) -> Unit) { Text("Soporte") }
