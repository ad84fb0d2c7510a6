/*
 * Shows one chat conversation and sends messages through ChatViewModel. The screen starts the
 * model for the given conversation id and turns each model error into a snackbar that clears it
 * afterwards. It places each message by comparing its sender id with the current user's id from
 * the auth repository. The draft text lives only in this composable and is handed to the model
 * when Send is pressed.
 */
package com.braronia.cliente.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.braronia.cliente.ui.nav.NavAuthViewModel
import com.braronia.cliente.ui.paqueteria.darkFieldColors
import com.braronia.cliente.ui.theme.amber500
import com.braronia.cliente.ui.theme.cardDark
import com.braronia.cliente.ui.theme.surface

/**
 * A conversation (with the driver or with support): the messages, polled by ChatViewModel, and a
 * field to write. Own messages, those sent by the signed-in user of the saved session, sit on the
 * right in amber; the other side's on the left.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatScreen(
    conversationId: Int,
    otherName: String,
    onBack: () -> Unit,
    model: ChatViewModel = hiltViewModel(),
    navAuth: NavAuthViewModel = hiltViewModel()
) {
    // Messages, the sending flag and the error all come from this one state flow, and each
    // emission recomposes the screen.
    val s by model.state.collectAsState()
    // This is null until the auth repository's currentUser flow emits. While it is null, me?.id is
    // null, so a message counts as own only if its senderId is also null.
    val me by navAuth.authRepo.currentUser.collectAsState(initial = null)
    // The draft is kept across recompositions only; the model never holds the unsent text.
    var text by remember { mutableStateOf("") }
    val snack = remember { SnackbarHostState() }
    val listState = rememberLazyListState()

    // Keyed on conversationId, so init runs once per id and runs again if this screen is reused
    // with another id.
    LaunchedEffect(conversationId) { model.init(conversationId) }
    // Keyed on the error text, so the snackbar suspends until it is dismissed. clearError then
    // sets the error back to null, which lets the same text trigger the effect again later.
    LaunchedEffect(s.error) { s.error?.let { snack.showSnackbar(it); model.clearError() } }
    // Keeps the newest message in view as messages arrive.
    LaunchedEffect(s.messages.size) { if (s.messages.isNotEmpty()) listState.scrollToItem(s.messages.lastIndex) }

    // The Scaffold passes the bars' heights to the content as padding, so the list is not drawn
    // under the top bar or the input row.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(otherName, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The content description is the spoken label for screen readers; the icon
                        // itself has no text.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Atrás", tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = cardDark, titleContentColor = Color.White)
            )
        },
        bottomBar = {
            Row(Modifier.fillMaxWidth().background(cardDark).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the field all the width the send button leaves in the row.
                OutlinedTextField(
                    value = text, onValueChange = { text = it },
                    placeholder = { Text("Escribe un mensaje", color = Color.Gray) },
                    modifier = Modifier.weight(1f), colors = darkFieldColors()
                )
                // sendMessage receives the text untrimmed, and the field is emptied at once. The
                // button is disabled while a send runs or while the draft is blank, for example
                // only spaces.
                IconButton(
                    onClick = { model.sendMessage(text); text = "" },
                    enabled = !s.isSending && text.isNotBlank()
                ) {
                    // The description names the action for accessibility, since the button shows
                    // only an icon.
                    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Enviar", tint = amber500)
                }
            }
        },
        snackbarHost = { SnackbarHost(snack) },
        containerColor = surface
    ) { padding ->
        LazyColumn(
            state = listState,
            modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 12.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Message ids are the lazy-list keys, so each id must be unique in the list;
            // LazyColumn throws on a duplicate key.
            items(s.messages, key = { it.id }) { m ->
                val mine = m.senderId == me?.id
                // The row spans the full width, and the alignment pushes an own bubble to the
                // right edge and any other to the left.
                Box(Modifier.fillMaxWidth(), contentAlignment = if (mine) Alignment.CenterEnd else Alignment.CenterStart) {
                    // The width is capped before the background is drawn, so long text wraps
                    // inside a bubble of at most 280 dp. The padding comes after the background,
                    // so the colour also fills the padded area.
                    Text(
                        m.message,
                        color = if (mine) Color.Black else Color.White,
                        modifier = Modifier
                            .widthIn(max = 280.dp)
                            .background(if (mine) amber500 else cardDark, RoundedCornerShape(12.dp))
                            .padding(horizontal = 12.dp, vertical = 8.dp)
                    )
                }
            }
        }
    }
}
