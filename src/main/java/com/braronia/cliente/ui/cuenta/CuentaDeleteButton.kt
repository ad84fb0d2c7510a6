/*
 * Draws a full-width text button whose only effect is to set a caller-owned Boolean state to true,
 * so the caller decides what recomposes when that flag changes.
 */
package com.braronia.cliente.ui.cuenta

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Opens the account deletion confirmation dialog.
@Composable
internal fun CuentaDeleteButton(
    showDeleteDialog: MutableState<Boolean>
) {
    // The click only ever writes true and never resets the flag, so returning it to false is up to
    // the code that owns the state.
    TextButton(
        onClick = { showDeleteDialog.value = true },
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        content = { Text(text = "Eliminar cuenta") }
    )
}
