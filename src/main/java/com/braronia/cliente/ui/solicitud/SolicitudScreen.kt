package com.braronia.cliente.ui.solicitud

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.braronia.cliente.ui.paqueteria.darkFieldColors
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
import com.google.maps.android.compose.rememberCameraPositionState

/**
 * Solicitud de viaje en tres pasos: direcciones (con paradas, ubicación actual y vista previa del
 * mapa), detalles (vehículo, pasajeros, pago y oferta) y confirmación. "Ampliar mapa" y el ajuste
 * de una parada abren RouteConfirmScreen con el mismo ViewModel.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SolicitudScreen(
    onBack: () -> Unit,
    onSolicitudCompleted: () -> Unit,
    onRouteConfirm: () -> Unit,
    vm: SolicitudViewModel = hiltViewModel()
) {
    val s by vm.state.collectAsState()
    LaunchedEffect(s.success) { if (s.success) onSolicitudCompleted() }
    // El precio estimado sigue a la ruta y al vehículo (los pines del mapa lo dejan en null).
    LaunchedEffect(s.latOrigen, s.lngOrigen, s.latDestino, s.lngDestino, s.paradas, s.tipoVehiculo) { vm.calcularPrecio() }
    val openMap = { mode: RouteConfirmMode, paradaIndex: Int? -> vm.openRouteConfirm(mode, paradaIndex); onRouteConfirm() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text("Solicitar viaje", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        Text(
                            when (s.step) {
                                SolicitudStep.ADDRESSES -> "Paso 1 de 3 · Direcciones"
                                SolicitudStep.DETALLES -> "Paso 2 de 3 · Detalles"
                                SolicitudStep.CONFIRMANDO -> "Paso 3 de 3 · Confirmar"
                            },
                            fontSize = 11.sp, color = Color.Gray
                        )
                    }
                },
                navigationIcon = {
                    // En el primer paso cierra la pantalla; después vuelve al paso anterior.
                    if (s.step == SolicitudStep.ADDRESSES) IconButton(onClick = onBack, content = closeIconContent)
                    else IconButton(onClick = { vm.volver() }) { backIcon() }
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
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            when (s.step) {
                SolicitudStep.ADDRESSES -> DireccionesStep(vm, s, openMap)
                SolicitudStep.DETALLES -> DetallesStep(vm, s)
                SolicitudStep.CONFIRMANDO -> ConfirmarStep(vm, s) { openMap(RouteConfirmMode.BOTH, null) }
            }
            s.error?.let { Text(it, color = red500, fontSize = 13.sp) }
            Button(
                onClick = { vm.continuar() },
                enabled = !s.isLoading,
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = amber500, contentColor = Color.Black)
            ) {
                when {
                    s.isLoading -> CircularProgressIndicator(Modifier.size(22.dp), color = Color.Black, strokeWidth = 2.dp)
                    s.step == SolicitudStep.ADDRESSES -> confirmLocationsButtonContent()
                    s.step == SolicitudStep.DETALLES -> continueButtonContent()
                    else -> Text("Confirmar solicitud", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}

@Composable
private fun DireccionesStep(vm: SolicitudViewModel, s: SolicitudUiState, openMap: (RouteConfirmMode, Int?) -> Unit) {
    AddressField("Origen", s.dirOrigen, s.geocodingOrigen, { vm.setDireccionText(true, it) }) { vm.geocodeDireccion(true) }
    if (s.showOrigenDropdown) Predictions(s.origenPredictions) { vm.selectPrediction(true, it) }
    TextButton(onClick = { vm.usarUbicacionActual() }, enabled = !s.locationLoading) {
        if (s.locationLoading) CircularProgressIndicator(Modifier.size(16.dp), color = amber500, strokeWidth = 2.dp)
        else Icon(Icons.Default.MyLocation, contentDescription = null, modifier = Modifier.size(16.dp), tint = amber500)
        Spacer(Modifier.width(6.dp))
        Text("Usar mi ubicación actual", color = amber500, fontSize = 13.sp)
    }

    s.paradas.forEachIndexed { i, p ->
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.weight(1f)) {
                AddressField("Parada ${i + 1}", p.direccion, s.paradaGeocodingIndex == i, { vm.setParadaText(i, it) }) { vm.geocodeParada(i) }
            }
            IconButton(onClick = { openMap(RouteConfirmMode.PARADA, i) }) { adjustPinsIcon() }
            IconButton(onClick = { vm.removeParada(i) }) {
                Icon(Icons.Default.Close, contentDescription = "Quitar parada ${i + 1}", tint = Color.Gray)
            }
        }
        if (s.paradaEditIndex == i && s.paradaPredictions.isNotEmpty()) {
            Predictions(s.paradaPredictions) { vm.selectParadaPrediction(i, it) }
        }
    }
    if (s.paradas.size < MAX_PARADAS_INTERMEDIAS) {
        TextButton(onClick = { vm.addParada() }) {
            Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(16.dp), tint = amber500)
            Spacer(Modifier.width(6.dp))
            Text("Agregar parada", color = amber500, fontSize = 13.sp)
        }
    }

    AddressField("Destino", s.dirDestino, s.geocodingDestino, { vm.setDireccionText(false, it) }) { vm.geocodeDireccion(false) }
    if (s.showDestinoDropdown) Predictions(s.destinoPredictions) { vm.selectPrediction(false, it) }

    MapPreview(s) { openMap(RouteConfirmMode.BOTH, null) }
}

/** Campo de dirección: borrar, buscar el texto escrito (geocodificación) o progreso mientras busca. */
@Composable
private fun AddressField(label: String, value: String, busy: Boolean, onChange: (String) -> Unit, onSearch: () -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        singleLine = true,
        trailingIcon = {
            if (busy) CircularProgressIndicator(Modifier.size(18.dp), color = amber500, strokeWidth = 2.dp)
            else Row {
                if (value.isNotEmpty()) {
                    IconButton(onClick = { onChange("") }, modifier = Modifier.semantics { contentDescription = "Borrar $label" }) { clearSearchIcon() }
                }
                IconButton(onClick = onSearch) { searchAddressIcon() }
            }
        },
        colors = darkFieldColors()
    )
}

/** Lista de predicciones del autocompletado bajo el campo. */
@Composable
private fun Predictions(list: List<PlacePrediction>, onPick: (PlacePrediction) -> Unit) {
    Card(shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = cardDark)) {
        list.forEach { p ->
            Column(Modifier.fillMaxWidth().clickable { onPick(p) }.padding(horizontal = 14.dp, vertical = 10.dp)) {
                Text(p.mainText, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                Text(p.description, color = Color.Gray, fontSize = 11.sp, maxLines = 1)
            }
        }
    }
}

/** Mapa pequeño con los puntos conocidos; su etiqueta abre el mapa grande. */
@Composable
private fun MapPreview(s: SolicitudUiState, onExpand: () -> Unit) {
    val origen = if (s.latOrigen != null && s.lngOrigen != null) LatLng(s.latOrigen, s.lngOrigen) else LatLng(18.4861, -69.9312)
    val cam = rememberCameraPositionState { position = CameraPosition.fromLatLngZoom(origen, 13f) }
    Box(Modifier.fillMaxWidth().height(170.dp).clip(RoundedCornerShape(12.dp))) {
        GoogleMap(
            modifier = Modifier.fillMaxSize(),
            cameraPositionState = cam,
            uiSettings = MapUiSettings(zoomControlsEnabled = false, myLocationButtonEnabled = false)
        ) {
            if (s.latOrigen != null && s.lngOrigen != null) {
                Marker(state = MarkerState(LatLng(s.latOrigen, s.lngOrigen)), title = "Origen",
                    icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
            }
            s.paradas.forEachIndexed { i, p ->
                if (p.lat != null && p.lng != null) {
                    Marker(state = MarkerState(LatLng(p.lat, p.lng)), title = "Parada ${i + 1}",
                        icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW))
                }
            }
            if (s.latDestino != null && s.lngDestino != null) {
                Marker(state = MarkerState(LatLng(s.latDestino, s.lngDestino)), title = "Destino",
                    icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
            }
        }
        Row(
            Modifier.align(Alignment.TopStart).padding(8.dp)
                .background(cardDark, RoundedCornerShape(8.dp)).clickable(onClick = onExpand)
                .padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) { expandMapLabelContent() }
        IconButton(
            onClick = { cam.position = CameraPosition.fromLatLngZoom(origen, 13f) },
            modifier = Modifier.align(Alignment.TopEnd)
        ) { centerMapIcon() }
    }
}

@Composable
private fun DetallesStep(vm: SolicitudViewModel, s: SolicitudUiState) {
    Text("Vehículo", color = Color.Gray, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    vm.vehiculos.forEach { v ->
        val selected = v.key == s.tipoVehiculo
        Row(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(cardDark)
                .border(1.dp, if (selected) amber500 else Color.Transparent, RoundedCornerShape(12.dp))
                .clickable { vm.setTipoVehiculo(v.key) }.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(v.icon, contentDescription = null, tint = if (selected) amber500 else Color.Gray)
            Spacer(Modifier.width(12.dp))
            Column {
                Text(v.label, color = Color.White, fontWeight = FontWeight.Bold)
                Text(v.tarifa.label, color = Color.Gray, fontSize = 11.sp)
            }
        }
    }
    Text("Precio estimado: ${precioTexto(s.precioEstimado)}", color = green500, fontWeight = FontWeight.Bold)

    Row(verticalAlignment = Alignment.CenterVertically) {
        Text("Pasajeros", color = Color.White, modifier = Modifier.weight(1f))
        IconButton(onClick = { vm.setNumeroPasajeros(s.numeroPasajeros - 1) }) {
            Icon(Icons.Default.Remove, contentDescription = "Menos pasajeros", tint = Color.White)
        }
        Text("${s.numeroPasajeros}", color = Color.White, fontWeight = FontWeight.Bold)
        IconButton(onClick = { vm.setNumeroPasajeros(s.numeroPasajeros + 1) }) {
            Icon(Icons.Default.Add, contentDescription = "Más pasajeros", tint = Color.White)
        }
    }

    Text("Método de pago", color = Color.Gray, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        listOf("efectivo" to "Efectivo", "wallet" to "Wallet").forEach { (key, label) ->
            FilterChip(
                selected = s.metodoPago == key,
                onClick = { vm.setMetodoPago(key) },
                label = { Text(label) },
                colors = FilterChipDefaults.filterChipColors(
                    labelColor = Color.Gray, selectedContainerColor = amber500, selectedLabelColor = Color.Black
                )
            )
        }
    }

    OutlinedTextField(
        value = s.precioOfertado,
        onValueChange = { vm.setPrecioOfertado(it) },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Tu oferta (RD$)") },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        colors = darkFieldColors()
    )
}

@Composable
private fun ConfirmarStep(vm: SolicitudViewModel, s: SolicitudUiState, onAdjustPins: () -> Unit) {
    Card(shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = cardDark)) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            AddressRow(green500, "Origen", s.dirOrigen)
            s.paradas.forEachIndexed { i, p -> AddressRow(amber500, "Parada ${i + 1}", p.direccion) }
            AddressRow(red500, if (s.paradas.isNotEmpty()) "Destino final" else "Destino", s.dirDestino)
            TextButton(onClick = onAdjustPins) { expandMapButtonContent() }
        }
    }
    Card(shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = cardDark)) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            val vehiculo = vm.vehiculos.firstOrNull { it.key == s.tipoVehiculo }?.label ?: s.tipoVehiculo
            val pago = if (s.metodoPago == "wallet") "Wallet" else "Efectivo"
            Text("Vehículo: $vehiculo", color = Color.White)
            Text("Pasajeros: ${s.numeroPasajeros}", color = Color.White)
            Text("Pago: $pago", color = Color.White)
            Text("Precio estimado: ${precioTexto(s.precioEstimado)}", color = Color.Gray)
            Text("Tu oferta: RD$ ${s.precioOfertado}", color = amber500, fontWeight = FontWeight.Bold)
        }
    }
}

private fun precioTexto(precio: Double?) = precio?.let { "RD$ %.0f".format(it) } ?: "—"
