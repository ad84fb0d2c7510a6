/*
 * Shows what goes inside the apply-code button. While the state's aplicando flag is true it shows
 * a small black spinner; otherwise it shows the fixed label text.
 */
package com.braronia.cliente.ui.referidos

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.ReferidosApplyLabel(state: State<ReferidosUiState>) {
    // The flag is read from state.value on each recomposition, so the label switches as soon as
    // aplicando changes.
    if (state.value.aplicando) {
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            color = Color.Black,
            strokeWidth = 2.dp
        )
    } else {
        Text("Aplicar código")
    }
}
