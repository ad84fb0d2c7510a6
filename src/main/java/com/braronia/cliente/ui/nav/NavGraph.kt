/*
 * Builds the client app's navigation graph: each route maps to one screen, and each screen gets
 * its navigation actions as callbacks instead of the controller. Login and Register lead to Main,
 * and Main opens Solicitud, Referidos, Paqueteria and Chat. RouteConfirm is only reached from
 * Solicitud and reuses that entry's view model. Login, register and logout clear the earlier
 * screens from the back stack, so Back cannot return to an auth screen or to Main.
 */
package com.braronia.cliente.ui.nav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.braronia.cliente.ui.chat.ChatScreen
import com.braronia.cliente.ui.login.LoginScreen
import com.braronia.cliente.ui.login.RegisterScreen
import com.braronia.cliente.ui.main.MainScreen
import com.braronia.cliente.ui.paqueteria.PaqueteriaScreen
import com.braronia.cliente.ui.referidos.ReferidosScreen
import com.braronia.cliente.ui.solicitud.RouteConfirmScreen
import com.braronia.cliente.ui.solicitud.SolicitudScreen
import com.braronia.cliente.ui.solicitud.SolicitudViewModel

@Composable
fun ClienteNavGraph(
    loggedIn: Boolean = false
) {
    val navController = rememberNavController()
    // Computed once per composition, so a later change to loggedIn does not move the start
    // destination while this graph stays composed.
    val startDestination = remember { if (loggedIn) Screen.Main.route else Screen.Login.route }

    NavHost(
        navController = navController,
        startDestination = startDestination
    ) {
        composable(Screen.Login.route) {
            // Remembering the callback keyed on the controller hands LoginScreen the same lambda
            // instance on each recomposition.
            val onLoginSuccess = remember(navController) {
                {
                    navController.navigate(Screen.Main.route) {
                        // Removes Login itself from the back stack, so pressing Back on Main
                        // leaves the app instead of reopening the login form.
                        popUpTo(Screen.Login.route) { inclusive = true }
                    }
                }
            }
            val onNavigateToRegister = remember(navController) {
                { navController.navigate(Screen.Register.route) }
            }
            LoginScreen(
                onLoginSuccess = onLoginSuccess,
                initialPasswordVisible = false,
                onNavigateToRegister = onNavigateToRegister
            )
        }
        composable(Screen.Register.route) {
            val onRegisterSuccess = remember(navController) {
                {
                    navController.navigate(Screen.Main.route) {
                        // Register sits above Login, so popping up to Login inclusive clears both
                        // before Main is shown.
                        popUpTo(Screen.Login.route) { inclusive = true }
                    }
                }
            }
            // popBackStack returns a Boolean; the trailing Unit makes the lambda return Unit
            // instead.
            val onBack = remember(navController) { { navController.popBackStack(); Unit } }
            RegisterScreen(
                onRegisterSuccess = onRegisterSuccess,
                onBack = onBack
            )
        }
        composable(Screen.Main.route) {
            val onNavigateToSolicitud = remember(navController) { { navController.navigate(Screen.Solicitud.route) } }
            // createRoute puts both values into the Chat route's path, where the typed arguments
            // declared below read them back.
            val onNavigateToChat = remember(navController) {
                { conversationId: Int, otherName: String -> navController.navigate(Screen.Chat.createRoute(conversationId, otherName)) }
            }
            val onNavigateToReferidos = remember(navController) { { navController.navigate(Screen.Referidos.route) } }
            val onNavigateToPaqueteria = remember(navController) { { navController.navigate(Screen.Paqueteria.route) } }
            val onLogout = remember(navController) {
                {
                    navController.navigate(Screen.Login.route) {
                        // Clears Main from the stack so Back on the login screen cannot return to
                        // the signed-in screen.
                        popUpTo(Screen.Main.route) { inclusive = true }
                    }
                }
            }
            MainScreen(
                onNavigateToSolicitud = onNavigateToSolicitud,
                onNavigateToChat = onNavigateToChat,
                onNavigateToReferidos = onNavigateToReferidos,
                onNavigateToPaqueteria = onNavigateToPaqueteria,
                onLogout = onLogout
            )
        }
        composable(Screen.Solicitud.route) {
            val onBack = remember(navController) { { navController.popBackStack(); Unit } }
            // Completing a request just pops back to Main, like onBack, and drops the Solicitud
            // entry along with its view model.
            val onSolicitudCompleted = remember(navController) { { navController.popBackStack(); Unit } }
            val onRouteConfirm = remember(navController) { { navController.navigate(Screen.RouteConfirm.route) } }
            SolicitudScreen(
                onBack = onBack,
                onSolicitudCompleted = onSolicitudCompleted,
                onRouteConfirm = onRouteConfirm
            )
        }
        composable(Screen.RouteConfirm.route) { backStackEntry ->
            // Shares the view model scoped to the Solicitud entry
            val parentEntry = remember(backStackEntry) {
                // getBackStackEntry needs the Solicitud entry on the back stack. That holds here
                // because RouteConfirm is only opened through Solicitud's onRouteConfirm.
                navController.getBackStackEntry(Screen.Solicitud.route)
            }
            // Because this view model is scoped to the Solicitud entry, both screens get the same
            // SolicitudViewModel instance. Data entered on Solicitud stays visible here until that
            // entry is popped.
            val parentVM: SolicitudViewModel = hiltViewModel(parentEntry)
            val onBack = remember(navController) { { navController.popBackStack(); Unit } }
            RouteConfirmScreen(
                vm = parentVM,
                onBack = onBack
            )
        }
        composable(Screen.Referidos.route) {
            val onBack = remember(navController) { { navController.popBackStack(); Unit } }
            ReferidosScreen(
                onBack = onBack
            )
        }
        composable(Screen.Paqueteria.route) {
            val onBack = remember(navController) { { navController.popBackStack(); Unit } }
            PaqueteriaScreen(
                onBack = onBack
            )
        }
        composable(
            route = Screen.Chat.route,
            arguments = listOf(
                navArgument("conversationId") { type = NavType.IntType },
                navArgument("otherName") { type = NavType.StringType }
            )
        ) { backStackEntry ->
            val conversationId = backStackEntry.arguments?.getInt("conversationId") ?: 0
            // When the arguments bundle is null, the screen falls back to conversationId 0 and an
            // empty name.
            val otherName = backStackEntry.arguments?.getString("otherName") ?: ""
            val onBack = remember(navController) { { navController.popBackStack(); Unit } }
            ChatScreen(
                conversationId = conversationId,
                otherName = otherName,
                onBack = onBack
            )
        }
    }
}
