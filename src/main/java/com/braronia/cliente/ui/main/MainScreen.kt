/*
 * Hosts the signed-in tabs together with the reactions that sit above them. One HomeViewModel is
 * created here; it is given to the Inicio tab and, through method references, to the Cuenta tab.
 * The auth repository's login flag drives onLogout, Home's phase triggers the pending-rating
 * lookup, and Home's error is shown as a snackbar while another tab is showing. The bottom bar
 * drives an inner nav controller that is separate from the caller's, saving and restoring each
 * tab's state. The non-Home destinations are built once per innerPadding value and invoked inside
 * the NavHost.
 */
package com.braronia.cliente.ui.main

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material.icons.filled.TwoWheeler
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.braronia.cliente.ui.home.ClientePhase
import com.braronia.cliente.ui.home.HomeScreen
import com.braronia.cliente.ui.home.HomeViewModel
import com.braronia.cliente.ui.nav.NavAuthViewModel
import com.braronia.cliente.ui.rating.RatingPendingDialog
import com.braronia.cliente.ui.rating.RatingPendingViewModel
import com.braronia.cliente.ui.theme.amber500
import com.braronia.cliente.ui.theme.cardDark
import com.braronia.cliente.ui.theme.surface

/**
 * Each route string must match a composable route in the NavHost below. The first entry is also
 * the start destination, and the list order is the order of the bar.
 */
private val tabs = listOf(
    TabItem("inicio", "Inicio", Icons.Filled.Home),
    TabItem("viajes", "Viajes", Icons.Filled.TwoWheeler),
    TabItem("wallet", "Wallet", Icons.Filled.AccountBalanceWallet),
    TabItem("soporte", "Soporte", Icons.Filled.SupportAgent),
    TabItem("cuenta", "Cuenta", Icons.Filled.Person),
)

/**
 * Signed-in shell: a bottom bar of tabs over an inner NavHost. Its one HomeViewModel also serves
 * logout and account deletion from the Cuenta tab.
 */
@Composable
fun MainScreen(
    onNavigateToSolicitud: () -> Unit,
    onNavigateToChat: (Int, String) -> Unit,
    onNavigateToReferidos: () -> Unit,
    onNavigateToPaqueteria: () -> Unit,
    onLogout: () -> Unit
) {
    // Obtained at this level rather than inside the Inicio destination, so the same instance
    // outlives tab switches and also backs Cuenta's logout and delete callbacks.
    val homeVm: HomeViewModel = hiltViewModel()
    val navAuth: NavAuthViewModel = hiltViewModel()
    // Logout and account deletion end by clearing the saved session; Main leaves once it is gone,
    // so HomeViewModel's work is not cut short by leaving first.
    val loggedIn by navAuth.authRepo.isLoggedIn.collectAsState(initial = true)
    // initial = true stops the effect from firing before the flow's first real value arrives.
    // Without it, Main could leave just because the stored session hasn't been read yet.
    LaunchedEffect(loggedIn) { if (!loggedIn) onLogout() }
    // The pending-rating prompt is looked up when Main opens and whenever Home is back to idle,
    // e.g. after a finished ride is acknowledged; it shows as a dialog over the tabs.
    val ratingVm: RatingPendingViewModel = hiltViewModel()
    // Reading .value turns the state into a plain snapshot. MainScreen then recomposes on every
    // Home state change, which the phase and error effects below rely on.
    val homeState = homeVm.state.collectAsState().value
    val homePhase = homeState.phase
    // Keyed on the phase, so load runs when Main first composes with Home idle and again on each
    // change back to IDLE. It does not run repeatedly while the phase stays IDLE.
    LaunchedEffect(homePhase) { if (homePhase == ClientePhase.IDLE) ratingVm.load() }
    // Placed outside the Scaffold. It draws nothing while no rating is pending and otherwise opens
    // an AlertDialog window over the tabs.
    RatingPendingDialog(ratingVm)
    // This controller holds only the tab routes. Screens outside the tabs are reached through the
    // onNavigateTo callbacks to the caller.
    val tabsNav = rememberNavController()
    // Observed as state, so the selected tab and the onHome check update after every tab
    // navigation.
    val current by tabsNav.currentBackStackEntryAsState()
    // Home shows its own errors; on the other tabs (a failed account deletion) Main shows them.
    val snack = remember { SnackbarHostState() }
    val homeError = homeState.errorMessage
    // Compared by route string, so it depends on "inicio" being spelled the same here, in tabs and
    // in the NavHost.
    val onHome = current?.destination?.route == "inicio"
    // Keyed on both the error and onHome, so leaving Home while an error is pending shows it here.
    // clearError runs only after showSnackbar returns, which happens when the snackbar is
    // dismissed or times out.
    LaunchedEffect(homeError, onHome) { if (homeError != null && !onHome) { snack.showSnackbar(homeError); homeVm.clearError() } }

    Scaffold(
        snackbarHost = { SnackbarHost(snack) },
        bottomBar = {
            NavigationBar(containerColor = cardDark) {
                // One item per entry in tabs. An item is selected when its route equals the
                // current destination's route.
                tabs.forEach { tab ->
                    NavigationBarItem(
                        selected = current?.destination?.route == tab.route,
                        onClick = {
                            tabsNav.navigate(tab.route) {
                                // Popping to the start destination with saveState keeps the back
                                // stack at the start entry plus the chosen tab. The state of the
                                // tab being left is saved for later.
                                popUpTo(tabsNav.graph.findStartDestination().id) { saveState = true }
                                // launchSingleTop prevents a second copy of a tab when its item is
                                // tapped again while it is already on top.
                                launchSingleTop = true
                                // restoreState brings back what was saved when this tab was last
                                // popped, instead of starting it fresh.
                                restoreState = true
                            }
                        },
                        icon = { Icon(tab.icon, contentDescription = null) },
                        label = { Text(tab.label) },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = Color.Black, indicatorColor = amber500,
                            selectedTextColor = amber500, unselectedIconColor = Color.Gray,
                            unselectedTextColor = Color.Gray
                        )
                    )
                }
            }
        },
        containerColor = surface
    ) { innerPadding ->
        val viajes = remember(innerPadding) { ViajesDestination(innerPadding) }
        // remember keyed on innerPadding rebuilds these destination objects only when the padding
        // changes, not on every recomposition of the Scaffold content.
        val wallet = remember(innerPadding) { WalletDestination(innerPadding) }
        val soporte = remember(innerPadding) { SoporteDestination(innerPadding, onNavigateToChat) }
        val cuenta = remember(innerPadding) {
            // Logout and deletion are bound to homeVm's methods. The Cuenta tab therefore acts
            // through the same instance whose state MainScreen observes.
            CuentaDestination(
                onLogout = homeVm::logout,
                onNavigateToReferidos = onNavigateToReferidos,
                innerPadding = innerPadding,
                onDeleteAccount = homeVm::deleteAccount
            )
        }
        // The start route comes from the first tab, so reordering tabs also changes which screen
        // opens first.
        NavHost(navController = tabsNav, startDestination = tabs.first().route) {
            composable("inicio") {
                // Home receives homeVm directly instead of obtaining its own. This is what keeps
                // its phase and error visible to this screen's effects.
                HomeScreen(homeVm, innerPadding, onNavigateToSolicitud, onNavigateToChat, onNavigateToPaqueteria)
            }
            // Each destination object is invoked with the composable content's receiver and its
            // back stack entry, as the NavHost lambda supplies them.
            composable("viajes") { viajes(this, it) }
            composable("wallet") { wallet(this, it) }
            composable("soporte") { soporte(this, it) }
            composable("cuenta") { cuenta(this, it) }
        }
    }
}
