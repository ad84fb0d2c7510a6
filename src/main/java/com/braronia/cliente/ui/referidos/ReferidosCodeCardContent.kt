/*
 * Draws the referral-code card, reading everything from the ReferidosUiState held in state. The
 * code area shows a spinner only during a load that has no code yet; otherwise it shows the code,
 * or a dash when there is none. The copy button puts the code on the system clipboard. The share
 * button builds a message from the code and the optional link and opens an ACTION_SEND chooser
 * from context. Both buttons stay disabled until a code is present.
 */
package com.braronia.cliente.ui.referidos

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braronia.cliente.ui.theme.amber500

@Composable
internal fun ColumnScope.ReferidosCodeCardContent(
    state: State<ReferidosUiState>,
    context: Context
) {
    Column(
        modifier = Modifier.padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("TU CÓDIGO DE REFERIDO", color = Color.Gray, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        // A reload while a code already exists keeps the old code on screen. For example,
        // loading=true with codigo="ABC" shows ABC, not the spinner.
        if (state.value.loading && state.value.codigo == null) {
            CircularProgressIndicator(color = amber500)
        } else {
            Text(
                text = state.value.codigo ?: "—",
                color = amber500,
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace
            )
        }
        Spacer(Modifier.height(16.dp))

        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Button(
                onClick = {
                    state.value.codigo?.let { cod ->
                        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(ClipData.newPlainText("Código", cod))
                    }
                },
                enabled = state.value.codigo != null,
                colors = ButtonDefaults.buttonColors(containerColor = amber500, contentColor = Color.Black)
            ) {
                ReferidosComposables.copyLabel()
            }
            OutlinedButton(
                onClick = {
                    state.value.codigo?.let { cod ->
                        val texto = state.value.link?.takeIf { it.isNotBlank() }?.let {
                            "¡Únete a Motocom con mi código $cod y obtén beneficios! $it"
                        } ?: "¡Únete a Motocom con mi código $cod y obtén beneficios! Descarga la app."
                        // Only plain text goes in EXTRA_TEXT, so receiving apps get the message
                        // body with no subject or attachment.
                        val intent = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TEXT, texto)
                        }
                        // The chooser lets the user pick the target app each time.
                        context.startActivity(Intent.createChooser(intent, "Compartir código"))
                    }
                },
                enabled = state.value.codigo != null,
                colors = ButtonDefaults.outlinedButtonColors(contentColor = amber500)
            ) {
                ReferidosComposables.shareLabel()
            }
        }
    }
}
