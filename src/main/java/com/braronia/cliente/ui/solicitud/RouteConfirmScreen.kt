/*
 * Shows a full-screen map where the user places the origin, the destination or one intermediate
 * stop of a service request, and sends each new coordinate to SolicitudViewModel.
 * RouteConfirmScreen reads the ViewModel state and turns it into three remembered MarkerState
 * pins. LaunchedEffects copy any coordinate that changes in that state into the matching pin. Data
 * also flows the other way: a map tap moves a pin and calls applyKnownLocation or
 * applyKnownLocationParada at once, and DragEndWatcher makes the same call when a drag ends.
 * AddressRow draws each labelled address in the bottom panel.
 */
package com.braronia.cliente.ui.solicitud

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.rememberCameraPositionState
import com.braronia.cliente.ui.theme.cardDark
import com.braronia.cliente.ui.theme.red500
import com.braronia.cliente.ui.theme.surface

/**
 * Pantalla para ajustar en el mapa el origen, el destino y las paradas del servicio.
 *
 * Modos:
 *  - `applyKnownLocation(true,  ...)` -> drag del pin de origen.
 *  - `applyKnownLocation(false, ...)` -> drag del pin de destino.
 *  - `applyKnownLocationParada(i, ...)` -> drag del pin i-esimo de la parada.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RouteConfirmScreen(vm: SolicitudViewModel, onBack: () -> Unit) {
    // Collecting the StateFlow recomposes the screen on every new state, so every value derived
    // below is recomputed from the latest snapshot.
    val ui by vm.state.collectAsState()

    // Coordenadas reales de origen/destino; si faltan se usa un punto por defecto.
    val origen = if (ui.latOrigen != null && ui.lngOrigen != null) {
        // ui is read through a delegate, so Kotlin cannot smart-cast its nullable fields; the null
        // check on the line above is what makes these !! reads succeed.
        LatLng(ui.latOrigen!!, ui.lngOrigen!!)
    } else LatLng(18.4861, -69.9312)
    val destino = if (ui.latDestino != null && ui.lngDestino != null) {
        // The fallback sits 0.004 degrees north-east of origen. For example, the default origin
        // (18.4861, -69.9312) gives a destination of (18.4901, -69.9272), so the two pins never
        // start on top of each other.
        LatLng(ui.latDestino!!, ui.lngDestino!!)
    } else LatLng(origen.latitude + 0.004, origen.longitude + 0.004)

    // remember has no key, so the pin keeps its first position across recompositions; later
    // coordinate changes reach it only through the LaunchedEffect further down.
    val origenMarker = remember { MarkerState(position = origen) }
    val destinoMarker = remember { MarkerState(position = destino) }

    // paradaMode decides which pins are drawn and which watchers report. paradaIdx decides the
    // title and the panel layout, so the two are read separately.
    val paradaMode = ui.expandMapMode == RouteConfirmMode.PARADA
    val paradaIdx = ui.paradaEditIndex
    // getOrNull gives null for an index outside the list. The screen still shows the pin at
    // paradaInicial but labels it "Sin parada evaluada".
    val parada = paradaIdx?.let { ui.paradas.getOrNull(it) }
    // The fallback is 0.002 degrees off origen, which is halfway to the fallback destination. It
    // is also used when the stop exists but has no coordinates yet.
    val paradaInicial = if (parada?.lat != null && parada.lng != null) {
        LatLng(parada.lat, parada.lng)
    } else LatLng(origen.latitude + 0.002, origen.longitude + 0.002)
    // The paradaIdx key makes this a new MarkerState when a different stop is edited, so the pin
    // starts at that stop's own position instead of the previous stop's.
    val paradaMarker = remember(paradaIdx) { MarkerState(position = paradaInicial) }

    // Mantiene los pins sincronizados cuando las coordenadas cambian en el ViewModel.
    LaunchedEffect(parada?.lat, parada?.lng) {
        parada?.let { p ->
            if (p.lat != null && p.lng != null) {
                val newPos = LatLng(p.lat, p.lng)
                // The pin is written only when the stored value really differs, so a coordinate
                // that this pin just produced by a tap or drag is not assigned back to it again.
                if (paradaMarker.position.latitude != newPos.latitude ||
                    paradaMarker.position.longitude != newPos.longitude) {
                    paradaMarker.position = newPos
                }
            }
        }
    }
    // Keyed on both origin fields, so the effect runs again whenever either one changes, for
    // example after the ViewModel resolves a typed address.
    LaunchedEffect(ui.latOrigen, ui.lngOrigen) {
        if (ui.latOrigen != null && ui.lngOrigen != null) {
            val np = LatLng(ui.latOrigen!!, ui.lngOrigen!!)
            if (origenMarker.position.latitude != np.latitude ||
                origenMarker.position.longitude != np.longitude) {
                origenMarker.position = np
            }
        }
    }
    LaunchedEffect(ui.latDestino, ui.lngDestino) {
        if (ui.latDestino != null && ui.lngDestino != null) {
            val np = LatLng(ui.latDestino!!, ui.lngDestino!!)
            if (destinoMarker.position.latitude != np.latitude ||
                destinoMarker.position.longitude != np.longitude) {
                destinoMarker.position = np
            }
        }
    }

    // The initializer runs once, so the first view is zoom 16 on the stop in stop mode or on the
    // origin otherwise; later moves come from the auto-fit effect or from the user.
    val cam = rememberCameraPositionState {
        position = CameraPosition.fromLatLngZoom(if (paradaMode) paradaInicial else origen, 16f)
    }

    // Auto-fit inicial: en modo normal enmarca origen y destino; en modo parada
    // enmarca la parada junto con origen y destino conocidos.
    LaunchedEffect(Unit) {
        // The check uses the ViewModel fields, not the marker, so a destination that is only the
        // fallback point does not trigger framing and the camera stays on the origin.
        val hasDest = ui.latDestino != null && ui.lngDestino != null
        if (!paradaMode) {
            if (hasDest) {
                cam.animate(
                    CameraUpdateFactory.newLatLngBounds(
                        LatLngBounds.builder().include(origenMarker.position).include(destinoMarker.position).build(),
                        200
                    ), 700
                )
            }
        } else {
            // The builder is seeded with the stop pin, so build() always has at least one point.
            // If origin and destination are both unknown, the bounds shrink to that single point.
            val b = LatLngBounds.builder().include(paradaMarker.position)
            if (ui.latOrigen != null && ui.lngOrigen != null) {
                b.include(LatLng(ui.latOrigen!!, ui.lngOrigen!!))
            }
            if (ui.latDestino != null && ui.lngDestino != null) {
                b.include(LatLng(ui.latDestino!!, ui.lngDestino!!))
            }
            // runCatching keeps any exception from the bounds update or the animation inside this
            // effect, instead of letting it cancel the composition scope.
            runCatching {
                cam.animate(CameraUpdateFactory.newLatLngBounds(b.build(), 220), 700)
            }
        }
    }

    // This copy of the mode is taken from the state only at first composition. After that it
    // changes only locally, when the drag handler below switches it.
    val mode = remember { mutableStateOf(ui.expandMapMode) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        // The index is zero-based, so paradaIdx 0 shows "Ajustar parada 1".
                        Text(
                            text = if (paradaIdx != null) "Ajustar parada ${paradaIdx + 1}"
                                   else "Ajustar direcciones",
                            fontSize = 16.sp, fontWeight = FontWeight.Bold
                        )
                        // This when is used as a value and has no else branch, so it must name
                        // every RouteConfirmMode constant; a new constant needs a branch here and
                        // in onMapClick.
                        Text(
                            text = when (mode.value) {
                                RouteConfirmMode.ORIGEN  -> "Arrastra el pin verde"
                                RouteConfirmMode.DESTINO -> "Arrastra el pin rojo"
                                RouteConfirmMode.PARADA  -> "Arrastra el pin de la parada"
                                RouteConfirmMode.BOTH    -> "Arrastra el pin verde o rojo"
                            },
                            fontSize = 11.sp, color = Color.Gray
                        )
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Atras",
                            tint = Color.White
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = cardDark,
                    titleContentColor = Color.White,
                    navigationIconContentColor = Color.White
                )
            )
        },
        containerColor = surface
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {

            // The device-location layer and its button are off, so the only pins on the map are
            // the ones declared below.
            GoogleMap(
                modifier = Modifier.fillMaxSize(),
                cameraPositionState = cam,
                properties = MapProperties(isMyLocationEnabled = false),
                uiSettings = MapUiSettings(
                    compassEnabled = true,
                    myLocationButtonEnabled = false,
                    rotationGesturesEnabled = true,
                    tiltGesturesEnabled = false,
                    zoomControlsEnabled = true
                ),
                onMapClick = { latLng ->
                    when (mode.value) {
                        // In ORIGEN mode a tap moves the green pin at once and reports it with
                        // true, which is the origin flag of applyKnownLocation.
                        RouteConfirmMode.ORIGEN -> {
                            origenMarker.position = latLng
                            vm.applyKnownLocation(true, latLng.latitude, latLng.longitude)
                        }
                        RouteConfirmMode.DESTINO -> {
                            destinoMarker.position = latLng
                            vm.applyKnownLocation(false, latLng.latitude, latLng.longitude)
                        }
                        // In BOTH mode a tap only moves the destination; the origin changes only
                        // by dragging its pin.
                        RouteConfirmMode.BOTH -> {
                            destinoMarker.position = latLng
                            vm.applyKnownLocation(false, latLng.latitude, latLng.longitude)
                        }
                        // Without a stop index there is no stop to update, so the tap is ignored.
                        RouteConfirmMode.PARADA -> {
                            if (paradaIdx != null) {
                                paradaMarker.position = latLng
                                vm.applyKnownLocationParada(paradaIdx, latLng.latitude, latLng.longitude)
                            }
                        }
                    }
                }
            ) {
                // The two modes are exclusive: stop mode draws only the blue stop pin, and the
                // other modes draw origin and destination.
                if (paradaMode) {
                    Marker(
                        state = paradaMarker,
                        title = "Parada ${(paradaIdx ?: 0) + 1}",
                        snippet = parada?.direccion ?: "Destino intermedio",
                        icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE),
                        draggable = true
                    )
                } else {
                    Marker(
                        state = origenMarker,
                        title = "Origen del servicio",
                        snippet = ui.dirOrigen,
                        icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN),
                        draggable = true
                    )
                    // El destino se muestra si tiene coordenadas distintas de (0,0)
                    // o si el usuario ya escribio una direccion.
                    val destinoVisible = !((ui.latDestino ?: 0.0) == 0.0 && (ui.lngDestino ?: 0.0) == 0.0)
                            || ui.dirDestino.isNotBlank()
                    // A null coordinate counts as 0.0. With both coordinates null and a blank
                    // dirDestino the red pin is hidden and cannot be dragged, but a tap in DESTINO
                    // or BOTH mode still moves destinoMarker.
                    if (destinoVisible) {
                        Marker(
                            state = destinoMarker,
                            title = "Destino final",
                            snippet = ui.dirDestino,
                            icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED),
                            draggable = true
                        )
                    }
                }
            }

            // Notifica al ViewModel cuando el usuario suelta un pin.
            DragEndWatcher(origenMarker) { lat, lng ->
                if (!paradaMode) {
                    // The origin is reported with true. In BOTH mode, the first origin drop
                    // switches the screen to DESTINO, so later taps and the subtitle target the
                    // red pin.
                    vm.applyKnownLocation(true, lat, lng)
                    if (mode.value == RouteConfirmMode.BOTH) mode.value = RouteConfirmMode.DESTINO
                }
            }
            // The origin and destination watchers are composed in every mode, but they stay silent
            // in stop mode, where their pins are not drawn.
            DragEndWatcher(destinoMarker) { lat, lng ->
                if (!paradaMode) vm.applyKnownLocation(false, lat, lng)
            }
            // The stop watcher exists only while there is a stop to update, so its callback can
            // use the non-null paradaIdx it captured.
            if (paradaMode && paradaIdx != null) {
                DragEndWatcher(paradaMarker) { lat, lng ->
                    vm.applyKnownLocationParada(paradaIdx, lat, lng)
                }
            }

            // Panel inferior con las direcciones de origen, destino y paradas.
            Surface(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .navigationBarsPadding(),
                shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
                color = cardDark,
                shadowElevation = 12.dp
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp)
                ) {
                    // In the stop layout the edited stop is shown on its own; a stop index that is
                    // outside the list still shows the "Sin parada evaluada" text.
                    if (paradaIdx != null) {
                        // Modo PARADA: enfasis en UNA parada + lista compacta de las otras.
                        AddressRow(Color(0xFF06B6D4), "Parada ${paradaIdx + 1}",
                            parada?.direccion?.ifBlank { "Sin direccion" } ?: "Sin parada evaluada")
                        Spacer(Modifier.height(8.dp))
                        Text(
                            "Las demas paradas del servicio:",
                            fontSize = 11.sp, color = Color.Gray
                        )
                        // The edited stop is skipped here because it is already shown above.
                        ui.paradas.forEachIndexed { i, p ->
                            if (i == paradaIdx) return@forEachIndexed
                            Spacer(Modifier.height(4.dp))
                            // A blank stop address is shown as "Sin direccion" rather than as an
                            // empty line.
                            AddressRow(Color(0xFFEAB308), "Parada ${i + 1}",
                                p.direccion.ifBlank { "Sin direccion" })
                        }
                    } else {
                        // Origen y destino en franja compacta.
                        AddressRow(Color(0xFF10B981), "Origen", ui.dirOrigen.ifBlank { "—" })
                        Spacer(Modifier.height(8.dp))
                        AddressRow(red500, "Destino", ui.dirDestino.ifBlank { "—" })

                        // Resumen de paradas (si existen).
                        if (ui.paradas.isNotEmpty()) {
                            // The divider and the stop list appear only when stops exist; each
                            // stop is numbered from 1 in list order.
                            Spacer(Modifier.height(12.dp))
                            HorizontalDivider(color = Color(0xFF334155))
                            Spacer(Modifier.height(8.dp))
                            Text(
                                "Paradas intermedias (${ui.paradas.size})",
                                fontSize = 11.sp,
                                color = Color.Gray,
                                fontWeight = FontWeight.Medium
                            )
                            ui.paradas.forEachIndexed { i, p ->
                                Spacer(Modifier.height(4.dp))
                                AddressRow(Color(0xFFEAB308), "Parada ${i + 1}",
                                    p.direccion.ifBlank { "Sin direccion" })
                            }
                        }
                    }

                    Spacer(Modifier.height(12.dp))

                    // "Listo" calls the same onBack as the arrow. Nothing is saved here on exit,
                    // because every tap and drop has already been sent to the ViewModel.
                    Button(
                        onClick = onBack,
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(Color(0xFF6366F1))
                    ) { Text("Listo") }
                }
            }
        }
    }
}

/**
 * Dispara la actualizacion de coordenadas solo cuando el usuario SUELTA el marker
 * (no durante el drag).
 */
@Composable
private fun DragEndWatcher(marker: MarkerState, onDragEnd: (Double, Double) -> Unit) {
    // isDragging is observable state of the marker, so reading it here recomposes this watcher
    // when a drag starts or stops.
    val dragging = marker.isDragging
    var wasDragging by remember { mutableStateOf(false) }
    // Detects the true-to-false edge. At start both values are false and nothing fires. A drag
    // start stores true; on release dragging is false while wasDragging is still true, so
    // onDragEnd gets the final position once, then the flag is reset.
    LaunchedEffect(dragging) {
        if (wasDragging && !dragging) {
            val p = marker.position
            onDragEnd(p.latitude, p.longitude)
        }
        wasDragging = dragging
    }
}

/**
 * Draws one panel row: a 28 dp rounded box with the pin icon tinted in dotColor over an 18% alpha
 * fill, followed by a grey label above the address, which is cut to two lines.
 */
@Composable
internal fun AddressRow(dotColor: Color, label: String, address: String) {
    Row(verticalAlignment = Alignment.Top) {
        Box(
            modifier = Modifier
                .size(28.dp)
                .background(dotColor.copy(alpha = 0.18f), RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                Icons.Default.LocationOn,
                contentDescription = null,
                tint = dotColor,
                modifier = Modifier.size(18.dp)
            )
        }
        Spacer(Modifier.width(10.dp))
        Column {
            Text(label, fontSize = 11.sp, color = Color.Gray, fontWeight = FontWeight.Medium)
            Text(address, fontSize = 14.sp, color = Color.White, maxLines = 2)
        }
    }
}
