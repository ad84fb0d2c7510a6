package com.braronia.cliente.ui.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.braronia.cliente.ui.cuenta.CuentaScreen

/**
 * Logout, account deletion and referral navigation are supplied by the caller as callbacks, so this destination
 * never touches the navigation controller itself.
 */
class CuentaDestination(
    private val onLogout: () -> Unit,
    private val onNavigateToReferidos: () -> Unit,
    private val innerPadding: PaddingValues,
    private val onDeleteAccount: () -> Unit
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Arguments are passed by name, so reordering CuentaScreen's parameters cannot swap the
        // callbacks.
        CuentaScreen(
            onLogout = onLogout,
            onNavigateToReferidos = onNavigateToReferidos,
            innerPadding = innerPadding,
            onDeleteAccount = onDeleteAccount
        )
    }
}
