package com.braronia.cliente.ui.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.braronia.cliente.ui.viajes.ViajesScreen

/**
 * The invoke parameters match the content lambda of a Compose Navigation composable() route, so that
 * lambda can forward its receiver and entry to it, as in `composable("viajes") { viajes(this, it) }`.
 */
class ViajesDestination(private val innerPadding: PaddingValues) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Scope and entry are not read here, so this screen takes no route arguments.
        ViajesScreen(innerPadding)
    }
}
