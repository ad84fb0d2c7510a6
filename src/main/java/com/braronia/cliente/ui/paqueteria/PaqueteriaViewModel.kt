/*
 * Holds a parcel-shipping form in one StateFlow that the UI edits through setters and reads for
 * progress, errors and results. Shipping is a two-step flow: calcularTarifa resolves origin and
 * destination to coordinates, measures the straight-line distance, asks the API for a fare and
 * stores fare, distance and coordinates. crearEnvio accepts only a state carrying that quote plus
 * the package and recipient fields, then posts the shipment and stores the returned id and
 * delivery code. The current-location option fills the origin text and coordinates from the
 * device's last known position. Failures are written to the error field, which the UI clears with
 * clearError.
 */
package com.braronia.cliente.ui.paqueteria

import android.content.Context
import android.location.Geocoder
import android.location.Location
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.location.LocationServices
import com.braronia.cliente.data.network.ApiService
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

// Paquetería para el cliente: cotiza tarifa y crea envío.
class PaqueteriaViewModel @Inject constructor(
    private val api: ApiService,
    @ApplicationContext private val appContext: Context
) : ViewModel() {

    /**
     * Every change goes through update with copy, so writes from the setters and from concurrent
     * coroutines each replace the whole state atomically.
     */
    private val _state = MutableStateFlow(PaqueteriaUiState())
    val state: StateFlow<PaqueteriaUiState> = _state.asStateFlow()

    // Typing an address drops its resolved point and the quote made with it, so both are worked out again.
    fun setOrigenText(s: String) = _state.update { it.copy(direccionOrigen = s, origenLat = null, origenLng = null, tarifa = null) }
    /**
     * calcularTarifa geocodes the destination text every time, so clearing the destination
     * coordinates here mainly makes crearEnvio reject the old quote.
     */
    fun setDestinoText(s: String) = _state.update { it.copy(direccionDestino = s, destinoLat = null, destinoLng = null, tarifa = null) }
    fun setDescripcion(s: String) = _state.update { it.copy(descripcion = s) }
    /**
     * Weight and declared value stay raw text here; crearEnvio turns a comma into a dot before
     * parsing, so "2,5" is sent as 2.5 and unparseable text as null.
     */
    fun setPeso(s: String) = _state.update { it.copy(pesoKg = s) }
    fun setValor(s: String) = _state.update { it.copy(valorDeclarado = s) }
    fun setFragil(b: Boolean) = _state.update { it.copy(fragil = b) }
    fun setInstrucciones(s: String) = _state.update { it.copy(instrucciones = s) }
    fun setDestinatarioNombre(s: String) = _state.update { it.copy(destinatarioNombre = s) }
    fun setDestinatarioTelefono(s: String) = _state.update { it.copy(destinatarioTelefono = s) }
    fun setMetodoPago(s: String) = _state.update { it.copy(metodoPago = s) }

    /**
     * Only the result fields are cleared, so the filled-in form survives leaving the success view.
     */
    fun clearResultado() = _state.update { it.copy(resultadoCodigo = null, resultadoSolicitudId = null) }
    fun clearError() = _state.update { it.copy(error = null) }

    fun usarUbicacionActualParaOrigen() {
        viewModelScope.launch {
            try {
                val client = LocationServices.getFusedLocationProviderClient(appContext)
                // Bridges the Play Services task into a suspend call; both failure and a null last
                // location resume with null, and the launch then ends without touching the state.
                val loc = suspendCancellableCoroutine<Location?> { cont ->
                    client.lastLocation.addOnSuccessListener { cont.resume(it) }
                        .addOnFailureListener { cont.resume(null) }
                } ?: return@launch
                // The geocoder call blocks, so it runs on the IO dispatcher; runCatching turns any
                // exception into a missing address.
                val addr = withContext(Dispatchers.IO) {
                    runCatching { Geocoder(appContext).getFromLocation(loc.latitude, loc.longitude, 1) }
                        .getOrNull()?.firstOrNull()
                }
                // When no address is found the origin still gets the real coordinates, with a
                // fixed label as its text.
                val texto = addr?.getAddressLine(0) ?: "Mi ubicación"
                // Unlike setOrigenText, this keeps any existing fare, even though the origin has
                // changed.
                _state.update { it.copy(direccionOrigen = texto, origenLat = loc.latitude, origenLng = loc.longitude) }
                recomputeIfReady()
            } catch (_: Exception) { }
        }
    }

    /** Geocodifica origen y destino, calcula la distancia y consulta la tarifa. */
    fun calcularTarifa() {
        viewModelScope.launch {
            // The checks and inputs below use this one snapshot, while the writes copy whatever
            // state is current at that moment.
            val s = _state.value
            if (s.direccionOrigen.isBlank() || s.direccionDestino.isBlank()) {
                _state.update { it.copy(error = "Ingresa origen y destino") }; return@launch
            }
            // Each early return and the catch below set calculando back to false.
            _state.update { it.copy(calculando = true, error = null) }
            // Coordinates from "current location" win over geocoding the origin text; typing in
            // the origin clears them, so an edited origen is geocoded again.
            val origen = if (s.origenLat != null && s.origenLng != null) s.origenLat to s.origenLng
                         else geocode(s.direccionOrigen)
            if (origen == null) { _state.update { it.copy(calculando = false, error = "No se pudo ubicar el origen") }; return@launch }
            // The destination is always geocoded from its text; stored destination coordinates are
            // not consulted.
            val destino = geocode(s.direccionDestino)
            if (destino == null) { _state.update { it.copy(calculando = false, error = "No se pudo ubicar el destino") }; return@launch }
            // Example: two points on the same meridian one degree of latitude apart give about
            // 111.19 km.
            val distancia = haversineKm(origen.first, origen.second, destino.first, destino.second)
            try {
                val resp = api.paqueteriaCalcularTarifa(distanciaKm = distancia)
                val body = resp.body()
                // A successful HTTP response with success false or no data still counts as a
                // failure.
                if (resp.isSuccessful && body?.success == true && body.data != null) {
                    // Coordinates are stored only together with a fare, which is the pairing that
                    // crearEnvio checks for.
                    _state.update {
                        it.copy(
                            calculando = false, distanciaKm = distancia, tarifa = body.data.tarifa,
                            origenLat = origen.first, origenLng = origen.second,
                            destinoLat = destino.first, destinoLng = destino.second
                        )
                    }
                } else _state.update { it.copy(calculando = false, error = "No se pudo calcular la tarifa") }
            } catch (e: Exception) {
                // Exceptions from the API call surface their own message when one exists.
                _state.update { it.copy(calculando = false, error = e.message ?: "No se pudo calcular la tarifa") }
            }
        }
    }

    /** No recalcula automáticamente; el cálculo de tarifa queda manual. */
    private fun recomputeIfReady() {
        val st = _state.value
        if (!st.direccionDestino.isBlank() && st.destinoLat != null) {
            // distancia depende de destino; el usuario debe volver a calcular tras cambiar el destino.
        }
    }

    /**
     * Returns null when the geocoder throws, returns a null list or finds no match, so callers
     * report the point as unlocatable.
     */
    private suspend fun geocode(query: String): Pair<Double, Double>? = withContext(Dispatchers.IO) {
        val res = runCatching { Geocoder(appContext).getFromLocationName(query, 1)?.firstOrNull() }.getOrNull()
        res?.let { it.latitude to it.longitude }
    }

    /** Distancia en línea recta (km). */
    private fun haversineKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        // Mean Earth radius in kilometres.
        val r = 6371.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        // a is the haversine of the central angle; the atan2 form gives that angle. With dLat
        // 0.017453 rad and dLon 0, a ≈ 7.615e-5 and the angle ≈ 0.017453, so 6371 × 0.017453 ≈
        // 111.19 km.
        val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
        return r * 2 * atan2(sqrt(a), sqrt(1 - a))
    }

    /** Crea la solicitud de envío y guarda el código de entrega. */
    fun crearEnvio() {
        // Snapshot taken before launching, so edits made while the request is in flight are not
        // sent; the non-null uses below rely on the checks against this same snapshot.
        val s = _state.value
        // Without a stored fare, distance and both latitudes, the request is refused.
        if (s.tarifa == null || s.distanciaKm == null || s.origenLat == null || s.destinoLat == null) {
            _state.update { it.copy(error = "Calcula la tarifa primero") }; return
        }
        // Weight, declared value and instructions are optional; only these three texts are
        // required.
        if (s.descripcion.isBlank() || s.destinatarioNombre.isBlank() || s.destinatarioTelefono.isBlank()) {
            _state.update { it.copy(error = "Completa los datos del paquete y destinatario") }; return
        }
        // enviando is raised before launching, so the UI reflects the pending request at once.
        _state.update { it.copy(enviando = true, error = null) }
        viewModelScope.launch {
            try {
                // The vehicle type is fixed, fragile goes as 1 or 0, and blank instructions are
                // sent as null.
                val resp = api.paqueteriaCrear(
                    direccionOrigen = s.direccionOrigen, direccionDestino = s.direccionDestino,
                    origenLat = s.origenLat, origenLng = s.origenLng!!,
                    destinoLat = s.destinoLat, destinoLng = s.destinoLng!!,
                    tipoVehiculo = "moto", distanciaKm = s.distanciaKm, tarifa = s.tarifa,
                    descripcion = s.descripcion, pesoKg = s.pesoKg.replace(',', '.').toDoubleOrNull(),
                    valorDeclarado = s.valorDeclarado.replace(',', '.').toDoubleOrNull(), fragil = if (s.fragil) 1 else 0,
                    instrucciones = s.instrucciones.ifBlank { null },
                    destinatarioNombre = s.destinatarioNombre,
                    destinatarioTelefono = s.destinatarioTelefono,
                    metodoPago = s.metodoPago
                )
                // Only a body with success true and data present counts as created; otherwise the
                // server's message is shown if it sent one.
                val body = resp.body()
                if (resp.isSuccessful && body?.success == true && body.data != null) {
                    _state.update {
                        it.copy(
                            enviando = false, resultadoSolicitudId = body.data.solicitudId,
                            resultadoCodigo = body.data.codigoEntrega
                        )
                    }
                } else _state.update { it.copy(enviando = false, error = body?.message ?: "Error al crear envío") }
            } catch (e: Exception) {
                // Network and parsing exceptions also clear enviando, so the form can be submitted
                // again.
                _state.update { it.copy(enviando = false, error = e.message ?: "Error al crear envío") }
            }
        }
    }
}
