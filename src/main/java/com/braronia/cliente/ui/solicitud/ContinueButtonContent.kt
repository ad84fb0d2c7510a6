/*
 * Fills a row-scoped slot with the bold "Continuar" label, an 8 dp gap and a forward arrow.
 */
package com.braronia.cliente.ui.solicitud

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The RowScope receiver means it can only be called inside a Row scope, such as a Material3
 * Button's content lambda.
 */
@Composable
internal fun RowScope.continueButtonContent() {
    Text("Continuar", fontSize = 16.sp, fontWeight = FontWeight.Bold)
    Spacer(Modifier.width(8.dp))
    Icon(Icons.Default.ArrowForward, contentDescription = null)
}
