/*
 * Row-scoped toolbar action: an icon button with the accessibility label "Actualizar" that calls
 * the view model's loadViajes on every tap.
 */
package com.braronia.cliente.ui.viajes

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class ViajesRefreshAction(
    private val vm: ViajesViewModel,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        IconButton(onClick = { vm.loadViajes() }) { Icon(Icons.Default.Refresh, "Actualizar") }
    }
}
