package com.braronia.cliente.ui.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun HomeScreen(
    vm: HomeViewModel,
    innerPadding: PaddingValues,
    onNavigateToSolicitud: () -> Unit,
    onNavigateToChat: (Int, String) -> Unit,
    onNavigateToPaqueteria: () -> Unit
) {
    Column(Modifier.padding(innerPadding)) {
        Button(onClick = onNavigateToSolicitud) { Text("Solicitar viaje") }
        Button(onClick = onNavigateToPaqueteria) { Text("Enviar paquete") }
    }
}
