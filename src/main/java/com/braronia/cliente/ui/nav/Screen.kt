/*
 * Lists each navigation route as a fixed string on a sealed class. Only Chat takes arguments, and
 * it declares them as path placeholders.
 */
package com.braronia.cliente.ui.nav

sealed class Screen(val route: String) {
    object Login          : Screen("login")
    object Register       : Screen("register")
    object Main           : Screen("main")
    object Solicitud      : Screen("solicitud")
    object RouteConfirm   : Screen("route_confirm")
    object Cuenta         : Screen("cuenta")
    object Paqueteria     : Screen("paqueteria")
    object Referidos      : Screen("referidos")
    object Chat : Screen("chat/{conversationId}/{otherName}") {
        /**
         * Fills both placeholders, so (7, "Sol") gives "chat/7/Sol"; otherName is inserted without
         * encoding.
         */
        fun createRoute(conversationId: Int, otherName: String) =
            "chat/$conversationId/$otherName"
    }
}
