/*
 * Draws the client's home screen from HomeViewModel's state. It shows one card picked by the ride
 * phase, plus a counter-offer dialog, a chat banner and snackbars for toasts and errors. Every
 * button forwards to a model method or a navigation callback, so phase changes come from the model
 * and this file only reflects them. The ride in solicitud feeds the address list. Once a driver is
 * assigned, it also feeds the driver details, the route map built from routePoints and the dial
 * button.
 */
package com.braronia.cliente.ui.home

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braronia.cliente.data.model.SolicitudDto
import com.braronia.cliente.ui.theme.amber500
import com.braronia.cliente.ui.theme.cardDark
import com.braronia.cliente.ui.theme.green500
import com.braronia.cliente.ui.theme.red500
import com.braronia.cliente.ui.theme.surface
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.Polyline
import com.google.maps.android.compose.rememberCameraPositionState
import java.util.Locale

/**
 * Home tab: the user's name and wallet balance, the entry buttons while no ride is active, and the
 * active ride by phase (searching, counter-offer, driver on the way / trip in progress with route
 * and ETA, completed). A new driver message shows as a banner that opens the chat.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    vm: HomeViewModel,
    innerPadding: PaddingValues,
    onNavigateToSolicitud: () -> Unit,
    onNavigateToChat: (Int, String) -> Unit,
    onNavigateToPaqueteria: () -> Unit
) {
    // Every part of the screen reads this one snapshot, so the phase, ride and route fields shown
    // together always come from the same emission.
    val s by vm.state.collectAsState()
    val snack = remember { SnackbarHostState() }
    // Each message is cleared only after its snackbar is dismissed, as in PaqueteriaScreen.
    LaunchedEffect(s.toast) { s.toast?.let { snack.showSnackbar(it); vm.clearToast() } }
    // The error has its own effect and key, separate from the toast. If both arrive,
    // SnackbarHostState queues the second until the first is dismissed.
    LaunchedEffect(s.errorMessage) { s.errorMessage?.let { snack.showSnackbar(it); vm.clearError() } }

    // The dialog shows whenever the model sets the flag, on top of any phase card. Más tarde and
    // tapping outside only dismiss it, and the offer stays open through the Ver contraoferta
    // button.
    if (s.showContraofertaDialog) {
        AlertDialog(
            onDismissRequest = vm::dismissContraofertaDialog,
            title = { Text("Contraoferta", color = Color.White) },
            text = {
                Column {
                    // money prints a dash for a null price, so a missing offer still renders a
                    // line.
                    Text("El conductor propone ${money(s.contraofertaPrice)}", color = Color.White)
                    Text("Tu oferta: ${money(s.solicitud?.precioOfertado)}", color = Color.Gray, fontSize = 12.sp)
                }
            },
            confirmButton = {
                Row {
                    // Both choices go straight to the model. The dialog closes only when the model
                    // clears showContraofertaDialog.
                    TextButton(onClick = vm::rechazarContraoferta) { Text("Rechazar", color = red500) }
                    TextButton(onClick = vm::aceptarContraoferta) { Text("Aceptar", color = green500) }
                }
            },
            dismissButton = { TextButton(onClick = vm::dismissContraofertaDialog) { Text("Más tarde", color = Color.Gray) } },
            containerColor = cardDark
        )
    }

    Scaffold(
        modifier = Modifier.padding(innerPadding).consumeWindowInsets(innerPadding),
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        // With no user yet the greeting reads only Hola, because the name falls
                        // back to an empty string.
                        Text("Hola, ${s.user?.nombreCompleto.orEmpty()}", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        Text("Saldo: ${money(s.balance)}", fontSize = 12.sp, color = amber500)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = cardDark, titleContentColor = Color.White)
            )
        },
        snackbarHost = { SnackbarHost(snack) },
        containerColor = surface
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            val sol = s.solicitud
            // The banner shows above the phase card while a driver message is pending. The name
            // comes from the ride, so with no ride the title falls back to tu conductor.
            s.chatBannerMessage?.let { msg ->
                val nombre = sol?.conductorNombreCompleto.orEmpty()
                // The conversation id is read before clearChatBanner is called. With a null id the
                // tap only clears the banner and does not navigate.
                Card(
                    onClick = {
                        val id = s.chatBannerConversationId
                        vm.clearChatBanner()
                        if (id != null) onNavigateToChat(id, nombre)
                    },
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = amber500)
                ) {
                    Column(Modifier.fillMaxWidth().padding(12.dp)) {
                        Text("Mensaje de ${nombre.ifBlank { "tu conductor" }}", color = Color.Black, fontWeight = FontWeight.Bold)
                        Text(msg, color = Color.Black)
                        Text("Toca para abrir el chat", color = Color.Black, fontSize = 11.sp)
                    }
                }
            }
            // Exactly one card is drawn per phase, and each button inside forwards to the model or
            // to navigation.
            when (s.phase) {
                ClientePhase.IDLE -> HomeCard("¿A dónde vamos hoy?") {
                    Button(
                        onClick = onNavigateToSolicitud,
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(containerColor = amber500, contentColor = Color.Black)
                    ) { Text("Solicitar viaje", fontWeight = FontWeight.Bold) }
                    OutlinedButton(onClick = onNavigateToPaqueteria, modifier = Modifier.fillMaxWidth()) {
                        Text("Enviar paquete", color = amber500)
                    }
                }
                // The cancel button shows even while solicitud is still null; only the offer and
                // the addresses depend on it.
                ClientePhase.BUSCANDO -> HomeCard("Buscando conductor") {
                    if (sol != null) {
                        Text("Tu oferta: ${money(sol.precioOfertado)}", color = Color.White)
                        RideAddresses(sol)
                    }
                    Button(
                        onClick = vm::cancelarSolicitud,
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(containerColor = red500)
                    ) { Text("Cancelar solicitud") }
                }
                // The price shown here is the driver's proposal from state, not the client's own
                // offer.
                ClientePhase.CON_CONTRAOFERTA -> HomeCard("Contraoferta recibida") {
                    Text("Precio propuesto: ${money(s.contraofertaPrice)}", color = Color.White)
                    if (sol != null) RideAddresses(sol)
                    Button(
                        onClick = vm::abrirContraofertaDialog,
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(containerColor = amber500, contentColor = Color.Black)
                    ) { Text("Ver contraoferta") }
                }
                // ASIGNADA and EN_PROCESO share one card and differ only in the title. The card
                // body is empty until solicitud is present.
                ClientePhase.ASIGNADA, ClientePhase.EN_PROCESO -> HomeCard(
                    if (s.phase == ClientePhase.ASIGNADA) "Tu conductor va en camino" else "Viaje en curso"
                ) {
                    if (sol != null) DriverAndRoute(s, sol)
                }
                // This card stays until Entendido calls acknowledgeTripCompleted.
                ClientePhase.COMPLETADA -> HomeCard("Llegaste a tu destino") {
                    Text("Gracias por viajar con nosotros.", color = Color.Gray)
                    Button(
                        onClick = vm::acknowledgeTripCompleted,
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(containerColor = green500)
                    ) { Text("Entendido") }
                }
            }
            // The debug line needs both the flag and non-null text, and it is drawn small in
            // monospace below the card.
            if (s.showRouteDebug) {
                s.routeDebugText?.let { Text(it, color = Color.Gray, fontSize = 10.sp, fontFamily = FontFamily.Monospace) }
            }
        }
    }
}

/** A dark card with an amber title, like the sections of the other screens. */
@Composable
private fun HomeCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    // 14 dp inner padding and 8 dp spacing apply to every card, so callers pass only their lines.
    Card(shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = cardDark)) {
        Column(Modifier.fillMaxWidth().padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, color = amber500, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            content()
        }
    }
}

/** Origin, the stops in their order (a completed one is marked) and the destination. */
@Composable
private fun RideAddresses(sol: SolicitudDto) {
    // A null origin prints as an empty address rather than null.
    Text("Origen: ${sol.direccionOrigen.orEmpty()}", color = Color.White, fontSize = 13.sp)
    // The stops are drawn in a sorted copy made with ParadaOrdenComparator, and null paradas draws
    // no stop lines. A stop is marked only when its estado is exactly the lowercase completada.
    sol.paradas?.sortedWith(ParadaOrdenComparator)?.forEach { p ->
        val hecha = if (p.estado == "completada") " (completada)" else ""
        Text("Parada ${p.orden}: ${p.direccion}$hecha", color = Color.White, fontSize = 13.sp)
    }
    Text("Destino: ${sol.direccionDestino.orEmpty()}", color = Color.White, fontSize = 13.sp)
}

/** Driver, vehicle, plate and start code, the stops, the route on the map with ETA and distance, and the call button. */
@Composable
private fun DriverAndRoute(s: HomeUiState, sol: SolicitudDto) {
    val context = LocalContext.current
    // This assumes the driver name is set once the ride reaches these phases, because it is
    // printed without a fallback.
    Text(sol.conductorNombreCompleto, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    // Null parts are dropped before joining, so a brand and colour alone print as two words
    // separated by one space.
    Text(listOfNotNull(sol.marcaMoto, sol.modeloMoto, sol.colorMoto).joinToString(" "), color = Color.Gray)
    sol.placaMoto?.let { Text("Placa: $it", color = Color.White) }
    sol.codigoInicio?.let { Text("Código de inicio: $it", color = amber500, fontWeight = FontWeight.Bold) }
    RideAddresses(sol)
    // The map is composed only when there is at least one point, because RouteMap reads first()
    // and last(), which throw on an empty list.
    if (s.routePoints.isNotEmpty()) RouteMap(s.routePoints)
    s.routeEta?.let { Text("Tiempo estimado: $it", color = Color.White) }
    s.routeDistance?.let { Text("Distancia: $it", color = Color.White) }
    // The call button appears only when the driver's phone is present. ACTION_DIAL opens the
    // dialer with the number filled in and does not place the call.
    sol.conductorTelefono?.let { tel ->
        val call = CallRequest("Llamar al conductor", tel)
        Button(
            onClick = { context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${call.phone}"))) },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = green500)
        ) {
            Icon(Icons.Filled.Call, contentDescription = null)
            Spacer(Modifier.width(8.dp))
            Text(call.label)
        }
    }
}

/** The route line from the driver (first point) to the next goal (last point), centred on the driver once. */
@Composable
private fun RouteMap(points: List<LatLng>) {
    // The camera starts on the first point only when first composed. Later route updates move the
    // markers and the line but leave the camera where the user put it.
    val cam = rememberCameraPositionState { position = CameraPosition.fromLatLngZoom(points.first(), 14f) }
    GoogleMap(
        modifier = Modifier.fillMaxWidth().height(220.dp),
        cameraPositionState = cam,
        uiSettings = MapUiSettings(zoomControlsEnabled = false)
    ) {
        // The first point is taken as the driver's position.
        Marker(
            state = MarkerState(position = points.first()),
            title = "Conductor",
            icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)
        )
        // The last point is the goal. With a single point, both markers sit on the same spot.
        Marker(
            state = MarkerState(position = points.last()),
            title = "Destino",
            icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)
        )
        // The line width is in pixels and follows the points in list order.
        Polyline(points = points, color = amber500, width = 8f)
    }
}

/**
 * Always formats with Locale.US, so the decimal separator is a dot on any device. For example,
 * 150.5 prints as RD$ 150.50, and null prints as a dash.
 */
private fun money(v: Double?): String = if (v == null) "—" else String.format(Locale.US, "RD$ %.2f", v)
