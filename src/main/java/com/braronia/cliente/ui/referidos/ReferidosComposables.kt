/*
 * Holds the small composables drawn inside the referral screen's back, copy and share buttons.
 */
package com.braronia.cliente.ui.referidos

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Contents of the referral screen's buttons.
 */
object ReferidosComposables {

    @Composable
    fun backIcon() {
        // The back icon carries its own description because it is the only content of its button.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Atrás", tint = Color.White)
    }

    @Composable
    fun copyLabel() {
        // The icon has no description; the text beside it labels the button, and the leading space
        // separates the two.
        Icon(Icons.Filled.ContentCopy, contentDescription = null)
        Text(" Copiar")
    }

    @Composable
    fun shareLabel() {
        // As with copy, only the text describes the button.
        Icon(Icons.Filled.Share, contentDescription = null)
        Text(" Compartir")
    }
}
