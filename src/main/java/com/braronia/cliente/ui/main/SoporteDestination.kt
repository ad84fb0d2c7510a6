/*
 * Adapts SoporteScreen to a navigation route's content lambda, with padding and the chat callback
 * fixed at construction; invoke ignores its scope and entry arguments.
 */
package com.braronia.cliente.ui.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.braronia.cliente.ui.soporte.SoporteScreen

class SoporteDestination(
    private val innerPadding: PaddingValues,
    private val onNavigateToChat: (Int, String) -> Unit
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // The chat callback goes to the screen as given, so the screen, not this destination,
        // supplies its Int and String.
        SoporteScreen(
            innerPadding = innerPadding,
            onNavigateToChat = onNavigateToChat
        )
    }
}
