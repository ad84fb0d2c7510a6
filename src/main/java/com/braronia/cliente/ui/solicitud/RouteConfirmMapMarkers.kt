package com.braronia.cliente.ui.solicitud

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.Polyline
import com.braronia.cliente.ui.theme.amber500

/** Marcadores de origen, destino y paradas intermedias más la Polyline de la ruta. */
@Composable
private fun RouteConfirmMapMarkers(
    isParadaMode: Boolean,
    paradaIdx: Int?,
    parada: ParadaInput?,
    activeMode: MutableState<RouteConfirmMode>,
    uiState: SolicitudUiState,
    origenMarker: MarkerState,
    destinoMarker: MarkerState,
    paradaMarker: MarkerState
) {
    // Origen — arrastrable fuera del modo parada y del modo DESTINO
    Marker(
        state = origenMarker,
        snippet = if (uiState.dirOrigen.isBlank()) "Mantenlo presionado y arrastra" else uiState.dirOrigen, draggable = !isParadaMode && activeMode.value != RouteConfirmMode.DESTINO,
        icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN),
        title = "Origen",
        onClick = {
            if (!isParadaMode) {
                // Tapping a marker switches the active mode; returning false leaves the default
                // tap behaviour (info window) in place.
                activeMode.value = RouteConfirmMode.ORIGEN
            }
            false
        }
    )

    // Destino / Destino final — arrastrable fuera del modo parada y del modo ORIGEN
    val destinoLabel = if (uiState.paradas.isNotEmpty()) "Destino final" else "Destino"
    // Labelled "Destino final" whenever stops exist, so the last point reads as the end of a
    // multi-stop route.
    Marker(
        state = destinoMarker,
        snippet = uiState.dirDestino.ifBlank { "Mantenlo presionado y arrastra" }, draggable = !isParadaMode && activeMode.value != RouteConfirmMode.ORIGEN,
        icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED),
        title = destinoLabel,
        onClick = {
            if (!isParadaMode) {
                // Selecting DESTINO makes the origin marker non-draggable on the next
                // recomposition, since each marker is draggable only when the other end is not
                // active.
                activeMode.value = RouteConfirmMode.DESTINO
            }
            false
        }
    )

    // Paradas intermedias — solo informativas, la parada activa se muestra con el marcador arrastrable de abajo
    uiState.paradas.forEachIndexed { idx, p ->
        if (idx != paradaIdx && p.lat != null && p.lng != null) {
            // A fresh MarkerState is built on every recomposition, so these stop markers always
            // follow the stored lat/lng; stops without both coordinates are skipped.
            Marker(
                state = MarkerState(position = LatLng(p.lat, p.lng)),
                snippet = p.direccion,
                title = "Parada ${idx + 1}",
                icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW),
                draggable = false
            )
        }
    }
    // Marcador arrastrable de la parada activa (evita duplicados con el estático de arriba)
    if (isParadaMode) {
        // With no paradaIdx nothing is drawn here, even in stop mode; the static loop above then
        // draws every stop that has coordinates.
        paradaIdx?.let { pIdx ->
            Marker(
                state = paradaMarker,
                title = "Parada ${pIdx + 1}",
                snippet = parada?.direccion.orEmpty().ifBlank { "Arrastra para ajustar" },
                icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE),
                draggable = true
            )
        }
    }

    // The line runs from the origin through each stop with coordinates (the active one at its
    // draggable marker) to the destination.
    Polyline(
        points = listOf(origenMarker.position) + uiState.paradas.mapIndexedNotNull { idx, p ->
            if (isParadaMode && idx == paradaIdx) paradaMarker.position
            else if (p.lat != null && p.lng != null) LatLng(p.lat, p.lng) else null
        } + destinoMarker.position,
        color = amber500,
        width = 8f,
        geodesic = true
    )
}
