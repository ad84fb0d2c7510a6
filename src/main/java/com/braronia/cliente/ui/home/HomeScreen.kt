package com.braronia.cliente.ui.home

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun HomeScreen(
    vm: HomeViewModel,
    innerPadding: PaddingValues,
    onNavigateToSolicitud: () -> Unit,
    onNavigateToChat: (Int, String) -> Unit,
    onNavigateToPaqueteria: () -> Unit
) { Text("Inicio") }
