package com.braronia.cliente.ui.solicitud

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun SolicitudScreen(onBack: () -> Unit, onSolicitudCompleted: () -> Unit, onRouteConfirm: () -> Unit) { Text("Solicitud") }
