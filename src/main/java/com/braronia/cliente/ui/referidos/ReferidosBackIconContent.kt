/*
 * Puts the back icon in an icon button that calls onBack when tapped.
 */
package com.braronia.cliente.ui.referidos

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun ReferidosBackIconContent(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        ReferidosComposables.backIcon()
    }
}
