/*
 * Wraps content in a Material 3 theme whose colors always come from one fixed dark scheme built
 * from Color.kt, whatever the system setting.
 */
package com.braronia.cliente.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Roles not set here keep darkColorScheme defaults.
 */
private val DarkColors = darkColorScheme(
    primary = amber500,
    onPrimary = Color.Black,
    primaryContainer = Amber600,
    secondary = Blue500,
    onSecondary = Color.White,
    background = surface,
    onBackground = Color.White,
    surface = cardDark,
    onSurface = Color.White,
    error = red500,
    onError = Color.White
)

@Composable
fun MiMotoClienteTheme(content: @Composable () -> Unit) {
    // Typography and shapes are not passed, so Material defaults apply.
    MaterialTheme(
        colorScheme = DarkColors,
        content = content
    )
}
