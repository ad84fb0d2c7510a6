package com.braronia.cliente.ui.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.braronia.cliente.ui.wallet.WalletScreen

/**
 * The invoke parameters match the content lambda of a Compose Navigation composable() route, so that
 * lambda can forward its receiver and entry to it, as in `composable("wallet") { wallet(this, it) }`.
 */
class WalletDestination(private val innerPadding: PaddingValues) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Only innerPadding is passed; scope and entry are ignored.
        WalletScreen(innerPadding)
    }
}
