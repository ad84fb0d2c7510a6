package com.braronia.cliente.ui.soporte

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.braronia.cliente.ui.theme.amber500
import com.braronia.cliente.ui.theme.cardDark
import com.braronia.cliente.ui.theme.surface

/**
 * Support tab: one button that finds or creates the client's support conversation and opens it in
 * the chat, named "Soporte".
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SoporteScreen(
    innerPadding: PaddingValues,
    onNavigateToChat: (Int, String) -> Unit,
    model: SoporteViewModel = hiltViewModel()
) {
    val s by model.state.collectAsState()
    val snack = remember { SnackbarHostState() }
    LaunchedEffect(s.error) { s.error?.let { snack.showSnackbar(it); model.clearError() } }
    // The id is cleared as soon as it is used, so coming back to this tab does not reopen the chat.
    LaunchedEffect(s.supportConvId) {
        s.supportConvId?.let { model.clearSupportConvId(); onNavigateToChat(it, "Soporte") }
    }

    Scaffold(
        modifier = Modifier.padding(innerPadding),
        topBar = {
            TopAppBar(
                title = { Text("Centro de ayuda", fontWeight = FontWeight.Bold) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = cardDark, titleContentColor = Color.White)
            )
        },
        snackbarHost = { SnackbarHost(snack) },
        containerColor = surface
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically)
        ) {
            Icon(Icons.Filled.SupportAgent, contentDescription = null, tint = amber500, modifier = Modifier.size(64.dp))
            Text("¿Necesitas ayuda?", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Text(
                "Escríbenos y un agente de soporte te responderá por chat.",
                color = Color.Gray, textAlign = TextAlign.Center
            )
            Button(
                onClick = model::openSupportChat,
                enabled = !s.isLoading,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = amber500, contentColor = Color.Black)
            ) {
                if (s.isLoading) CircularProgressIndicator(Modifier.size(16.dp), color = Color.Black, strokeWidth = 2.dp)
                else Text("Chatear con soporte")
            }
        }
    }
}
