/*
 * Drives a ride request through the ADDRESSES, DETALLES and CONFIRMANDO steps, keeping everything
 * the screens show in one SolicitudUiState flow that every method changes through update. Typing
 * in the origin, the destination or a stop updates the state at once and starts a debounced
 * autocomplete coroutine. There is one cancellable job for each kind of field, so only the latest
 * text reaches the network. A chosen prediction is resolved with Place Details, while free text
 * goes through forward geocoding, which tries Google first and then the proxy. continuar resolves
 * any address still lacking coordinates before it advances, and crear sends the final snapshot to
 * ApiService.
 */
package com.braronia.cliente.ui.solicitud

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.TwoWheeler
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braronia.cliente.data.network.ApiService
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * Google Maps web-service endpoints and the places proxy used by the requests in this file.
 */
private const val GOOGLE_GEOCODE = "https://maps.googleapis.com/maps/api/geocode/json"

/**
 * Called with the raw input and the key only when the proxy request fails or answers with a status
 * other than OK or ZERO_RESULTS.
 */
private const val GOOGLE_PLACES_AUTOCOMPLETE = "https://maps.googleapis.com/maps/api/place/autocomplete/json"

/**
 * Queried with fields=geometry, so only the location of a chosen prediction is read from the
 * answer.
 */
private const val GOOGLE_PLACE_DETAILS = "https://maps.googleapis.com/maps/api/place/details/json"

/** Número máximo de paradas intermedias permitidas (sin contar origen ni destino). */
const val MAX_PARADAS_INTERMEDIAS = 4

/**
 * Asked first for autocomplete, but for forward geocoding only after Google; requests to it never
 * carry the key.
 */
private const val PLACES_PROXY = "https://api.example/php/places_proxy.php"

/**
 * Appended as the key query parameter to every direct Google request below.
 */
private const val GOOGLE_KEY = "YOUR_GOOGLE_MAPS_API_KEY"

/**
 * Flujo de solicitud de viaje: direcciones (autocompletado, geocodificación, ubicación actual y
 * paradas), detalles (vehículo con su tarifa, pasajeros, pago y oferta) y la creación en el
 * servidor. RouteConfirmScreen comparte esta instancia para ajustar los pines en el mapa.
 */
class SolicitudViewModel @Inject constructor(
    private val api: ApiService,
    @ApplicationContext private val context: Context
) : ViewModel() {
    /**
     * Kept internal instead of private so classes in this module that receive the view model can
     * read and update the same state; screens only see the read-only state below.
     */
    internal val _state = MutableStateFlow(SolicitudUiState())
    val state: StateFlow<SolicitudUiState> = _state.asStateFlow()
    /**
     * One client is shared by all map lookups; a lookup that exceeds these timeouts throws inside
     * getJson and ends up as a null result.
     */
    internal val httpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /** Vehículos disponibles; el precio estimado sale de la tarifa del elegido. */
    internal val vehiculos = listOf(
        VehiculoOption("moto", "Moto", Icons.Default.TwoWheeler, Tarifa("RD$100 hasta 3 km + RD$25/km", 100, 3, 25)),
        VehiculoOption("carro", "Carro", Icons.Default.DirectionsCar, Tarifa("RD$200 hasta 3 km + RD$40/km", 200, 3, 40)),
    )

    // Una búsqueda de autocompletado por campo; un texto nuevo cancela la anterior.
    private var origenJob: Job? = null
    /**
     * Origin and destination have separate jobs, so typing in the destination never cancels an
     * origin search in flight.
     */
    private var destinoJob: Job? = null
    /**
     * Shared by all stops, so editing a second stop cancels the pending search of the first; the
     * single predictions list belongs to the stop at paradaEditIndex.
     */
    private var paradaJob: Job? = null

    // ── Direcciones ──────────────────────────────────────────────────────────

    /** Texto escrito en origen o destino: borra sus coordenadas y busca predicciones. */
    fun setDireccionText(isOrigen: Boolean, text: String) {
        // Clearing the coordinates marks the field as unresolved, which makes continuar geocode it
        // again and keeps calcularPrecio from pricing a stale address.
        _state.update {
            if (isOrigen) it.copy(dirOrigen = text, latOrigen = null, lngOrigen = null, error = null)
            else it.copy(dirDestino = text, latDestino = null, lngDestino = null, error = null)
        }
        // Cancelling the previous search before launching is what debounces: a keystroke within
        // 300 ms cancels the delay, so only the last text in a burst is looked up.
        if (isOrigen) origenJob?.cancel() else destinoJob?.cancel()
        val job = viewModelScope.launch {
            // Example: "Av" gives an empty list at once and hides the dropdown, while "Ave" waits
            // 300 ms and then queries autocomplete.
            val list = if (text.trim().length < 3) emptyList() else { delay(300); autocomplete(text) }
            _state.update {
                // The dropdown opens only when there is at least one prediction.
                if (isOrigen) it.copy(origenPredictions = list, showOrigenDropdown = list.isNotEmpty())
                else it.copy(destinoPredictions = list, showDestinoDropdown = list.isNotEmpty())
            }
        }
        // Stored so the next keystroke, a selection, geocoding or the current location can cancel
        // this search.
        if (isOrigen) origenJob = job else destinoJob = job
    }

    /** Elige una predicción: su descripción queda como dirección y Place Details da las coordenadas. */
    fun selectPrediction(isOrigen: Boolean, p: PlacePrediction) {
        // Cancelled first so a late autocomplete result cannot refill and reopen the dropdown
        // after the choice.
        if (isOrigen) origenJob?.cancel() else destinoJob?.cancel()
        _state.update {
            // The geocoding flag stays true until Place Details answers; meanwhile the field holds
            // the description but no coordinates.
            if (isOrigen) it.copy(dirOrigen = p.description, origenPredictions = emptyList(), showOrigenDropdown = false, geocodingOrigen = true)
            else it.copy(dirDestino = p.description, destinoPredictions = emptyList(), showDestinoDropdown = false, geocodingDestino = true)
        }
        viewModelScope.launch {
            val c = placeDetails(p.placeId)
            // A null result leaves lat and lng null and reports the prediction's short main text;
            // a success clears any earlier error.
            val error = if (c == null) "No se pudo ubicar ${p.mainText}" else null
            _state.update {
                if (isOrigen) it.copy(latOrigen = c?.first, lngOrigen = c?.second, geocodingOrigen = false, error = error)
                else it.copy(latDestino = c?.first, lngDestino = c?.second, geocodingDestino = false, error = error)
            }
        }
    }

    /** Geocodifica el texto escrito sin elegir predicción. */
    fun geocodeDireccion(isOrigen: Boolean) {
        viewModelScope.launch { geocodeText(isOrigen) }
    }

    /** True si el campo quedó con coordenadas; si no, deja el error en el estado. */
    private suspend fun geocodeText(isOrigen: Boolean): Boolean {
        // Reads the text from the current state rather than from a parameter, so it geocodes
        // whatever the field holds at call time.
        val text = if (isOrigen) _state.value.dirOrigen else _state.value.dirDestino
        // Blank text returns false without setting an error; continuar then reports the missing
        // address itself.
        if (text.isBlank()) return false
        // Any pending autocomplete for the field is cancelled and its dropdown hidden while
        // geocoding runs.
        if (isOrigen) origenJob?.cancel() else destinoJob?.cancel()
        _state.update { if (isOrigen) it.copy(geocodingOrigen = true, showOrigenDropdown = false) else it.copy(geocodingDestino = true, showDestinoDropdown = false) }
        val r = FreeTextGeocode(this, text)()
        _state.update {
            val error = if (r == null) "No se encontró la dirección \"$text\"" else null
            when {
                // On success the typed text is replaced by the address the geocoder returned,
                // together with its coordinates.
                isOrigen && r != null -> it.copy(dirOrigen = r.first, latOrigen = r.second, lngOrigen = r.third, geocodingOrigen = false, error = null)
                isOrigen -> it.copy(geocodingOrigen = false, error = error)
                r != null -> it.copy(dirDestino = r.first, latDestino = r.second, lngDestino = r.third, geocodingDestino = false, error = null)
                else -> it.copy(geocodingDestino = false, error = error)
            }
        }
        // The Boolean lets continuar stop at the first field that fails, leaving this error
        // visible.
        return r != null
    }

    /** Origen desde la ubicación actual (LocationManager), rotulado por geocodificación inversa. */
    fun usarUbicacionActual() {
        // Either the fine or the coarse location permission is enough to continue.
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        if (!granted) { _state.update { it.copy(error = "Permite el acceso a la ubicación") }; return }
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // GPS is preferred over the network provider; an exception from isProviderEnabled counts
        // as disabled.
        val provider = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .firstOrNull { runCatching { lm.isProviderEnabled(it) }.getOrDefault(false) }
        if (provider == null) { _state.update { it.copy(error = "Activa la ubicación del dispositivo") }; return }
        // Cancelled so a pending origin search cannot reopen predictions over the located address.
        origenJob?.cancel()
        _state.update { it.copy(locationLoading = true, error = null) }
        viewModelScope.launch {
            val loc = try {
                // Primera lectura nueva; si no llega a tiempo, la última conocida.
                withTimeoutOrNull(15_000) {
                    // The coroutine suspends until cont is resumed. If that takes longer than 15
                    // seconds, the timeout cancels it and the last known fix of the same provider
                    // is used instead.
                    suspendCancellableCoroutine<Location?> { cont ->
                        val listener = FetchLocationListener(lm, cont)
                        // Attached before updates are requested, so it also runs when the wait is
                        // cancelled by the timeout or the scope.
                        cont.invokeOnCancellation(StopLocationUpdates(lm, listener))
                        // A minimum time and distance of zero ask for the first fix as soon as
                        // possible; callbacks arrive on the main looper.
                        lm.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
                    }
                } ?: lm.getLastKnownLocation(provider)
            } catch (_: SecurityException) { null }
            // A timeout with no last known fix and a SecurityException from the location calls
            // both end here.
            if (loc == null) {
                _state.update { it.copy(locationLoading = false, error = "No se pudo obtener tu ubicación") }
                return@launch
            }
            // true selects the origin field.
            ApplyKnownLocation(loc.latitude, loc.longitude, true, this@SolicitudViewModel)()
            _state.update { it.copy(locationLoading = false, showOrigenDropdown = false) }
        }
    }

    // ── Paradas ──────────────────────────────────────────────────────────────

    fun addParada() = _state.update {
        // Once four stops exist, the state is returned unchanged, so extra taps do nothing.
        if (it.paradas.size < MAX_PARADAS_INTERMEDIAS) it.copy(paradas = it.paradas + ParadaInput()) else it
    }

    /**
     * Removing a stop shifts later stops down one index, so the predictions and the edit index,
     * which refer to old positions, are cleared.
     */
    fun removeParada(index: Int) {
        paradaJob?.cancel()
        _state.update { s ->
            s.copy(paradas = s.paradas.filterIndexed { i, _ -> i != index }, paradaPredictions = emptyList(), paradaEditIndex = null)
        }
    }

    /** Texto de una parada: borra sus coordenadas y busca predicciones para esa parada. */
    fun setParadaText(index: Int, text: String) {
        // The edited stop is replaced by a new ParadaInput holding only the text, which drops its
        // coordinates; paradaEditIndex marks which stop the predictions belong to.
        _state.update { s ->
            s.copy(paradas = s.paradas.mapIndexed { i, p -> if (i == index) ParadaInput(text) else p },
                paradaEditIndex = index, paradaPredictions = emptyList(), error = null)
        }
        paradaJob?.cancel()
        paradaJob = viewModelScope.launch {
            // Under three trimmed characters nothing is searched, and the list was already emptied
            // above.
            if (text.trim().length < 3) return@launch
            delay(300)
            val list = autocomplete(text)
            _state.update { it.copy(paradaPredictions = list) }
        }
    }

    fun selectParadaPrediction(index: Int, p: PlacePrediction) {
        paradaJob?.cancel()
        // paradaGeocodingIndex marks the stop being resolved until Place Details answers.
        _state.update { it.copy(paradaPredictions = emptyList(), paradaEditIndex = null, paradaGeocodingIndex = index) }
        viewModelScope.launch {
            val c = placeDetails(p.placeId)
            _state.update { s ->
                s.copy(
                    paradas = s.paradas.mapIndexed { i, old -> if (i == index) ParadaInput(p.description, c?.first, c?.second) else old },
                    paradaGeocodingIndex = null,
                    error = if (c == null) "No se pudo ubicar ${p.mainText}" else null
                )
            }
        }
    }

    /** Geocodifica el texto escrito en una parada. */
    fun geocodeParada(index: Int) {
        // An index outside the list returns without changes.
        val text = _state.value.paradas.getOrNull(index)?.direccion ?: return
        if (text.isBlank()) return
        paradaJob?.cancel()
        _state.update { it.copy(paradaGeocodingIndex = index, paradaPredictions = emptyList(), paradaEditIndex = null) }
        viewModelScope.launch {
            // Goes through forwardGeocode, so Google Geocoding is tried before the proxy.
            val r = GeocodeParadaTextResult(this@SolicitudViewModel, text)()
            setParadaResult(index, text, r)
        }
    }

    /**
     * Shared by geocodeParada and continuar. On failure the stop keeps its typed text and an error
     * is set. On success the stop takes the returned address and coordinates, and any earlier
     * error stays.
     */
    private fun setParadaResult(index: Int, text: String, r: Triple<String, Double, Double>?) = _state.update { s ->
        s.copy(
            paradas = s.paradas.mapIndexed { i, p -> if (i == index && r != null) ParadaInput(r.first, r.second, r.third) else p },
            paradaGeocodingIndex = null,
            error = if (r == null) "No se encontró la dirección \"$text\"" else s.error
        )
    }

    // ── Mapa ─────────────────────────────────────────────────────────────────

    /** Prepara RouteConfirmScreen: qué pines se ajustan y, en modo PARADA, cuál parada. */
    fun openRouteConfirm(mode: RouteConfirmMode, paradaIndex: Int? = null) = _state.update {
        // The stop index is kept only in PARADA mode, and every dropdown is closed so none shows
        // over the map.
        it.copy(expandMapMode = mode, paradaEditIndex = if (mode == RouteConfirmMode.PARADA) paradaIndex else null,
            paradaPredictions = emptyList(), showOrigenDropdown = false, showDestinoDropdown = false)
    }

    fun applyKnownLocation(isOrigen: Boolean, lat: Double, lng: Double) {
        // Runs ApplyKnownLocation in viewModelScope for the chosen field with the given
        // coordinates.
        viewModelScope.launch { ApplyKnownLocation(lat, lng, isOrigen, this@SolicitudViewModel)() }
    }

    fun applyKnownLocationParada(index: Int, lat: Double, lng: Double) {
        // Does the same for the stop at index.
        viewModelScope.launch { ApplyKnownLocationParada(lat, lng, this@SolicitudViewModel, index)() }
    }

    // ── Detalles ─────────────────────────────────────────────────────────────

    fun setTipoVehiculo(key: String) = _state.update { it.copy(tipoVehiculo = key) }
    /**
     * Clamps to 1..4, so 0 becomes 1 and 6 becomes 4.
     */
    fun setNumeroPasajeros(n: Int) = _state.update { it.copy(numeroPasajeros = n.coerceIn(1, 4)) }
    fun setMetodoPago(metodo: String) = _state.update { it.copy(metodoPago = metodo) }
    fun setPrecioOfertado(text: String) = _state.update { it.copy(precioOfertado = text, error = null) }

    /**
     * Precio estimado del vehículo elegido: base + max(0, km - kmIncluidos) * kmAdicional, con los
     * km en línea recta de origen a destino pasando por las paradas con coordenadas. Null mientras
     * falte origen o destino.
     */
    fun calcularPrecio() = _state.update { s ->
        val tarifa = vehiculos.firstOrNull { it.key == s.tipoVehiculo }?.tarifa
        // The order is the origin, then each stop that has coordinates in list order, then the
        // destination; stops without coordinates are skipped rather than blocking the price.
        val puntos = listOf(s.latOrigen to s.lngOrigen) +
            s.paradas.filter { it.tieneCoord }.map { it.lat to it.lng } + listOf(s.latDestino to s.lngDestino)
        // An unknown vehicle key or a missing origin or destination coordinate gives a null price.
        val precio = if (tarifa == null || puntos.any { it.first == null || it.second == null }) null else {
            // Sums the straight-line length of each consecutive leg. Example with moto and legs of
            // 2 km and 3 km: the total is 5 km, so 100 + (5 - 3) * 25 = 150. A 2 km trip stays at
            // the base of 100.
            val km = puntos.zipWithNext().sumOf { (a, b) -> distanciaKm(a.first!!, a.second!!, b.first!!, b.second!!) }
            tarifa.base + max(0.0, km - tarifa.kmIncluidos) * tarifa.kmAdicional
        }
        s.copy(precioEstimado = precio)
    }

    private fun distanciaKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        // Haversine formula: a is the squared half-chord between the points, atan2 turns it into
        // the central angle, and 6371 scales that angle to kilometres.
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
        return 6371.0 * 2 * atan2(sqrt(a), sqrt(1 - a))
    }

    // ── Pasos ────────────────────────────────────────────────────────────────

    /**
     * ADDRESSES -> DETALLES geocodifica lo escrito sin coordenadas y exige origen y destino
     * ubicados; DETALLES -> CONFIRMANDO exige una oferta positiva.
     */
    fun continuar() {
        when (_state.value.step) {
            // The whole check runs in a coroutine because missing coordinates are geocoded first,
            // one network call at a time.
            SolicitudStep.ADDRESSES -> viewModelScope.launch {
                paradaJob?.cancel()
                _state.update { it.copy(error = null, showOrigenDropdown = false, showDestinoDropdown = false, paradaPredictions = emptyList()) }
                var s = _state.value
                // Geocodes the origin, then the destination, then each stop in order. The first
                // failure returns and leaves its error in the state without advancing. Blank
                // fields are skipped here and caught by the validation below.
                if (s.dirOrigen.isNotBlank() && s.latOrigen == null && !geocodeText(true)) return@launch
                if (s.dirDestino.isNotBlank() && s.latDestino == null && !geocodeText(false)) return@launch
                s.paradas.forEachIndexed { i, p ->
                    if (p.direccion.isBlank() || p.tieneCoord) return@forEachIndexed
                    // Shows progress on stop i while its text is geocoded.
                    _state.update { it.copy(paradaGeocodingIndex = i) }
                    val r = ParadaGeocode(this@SolicitudViewModel, p)()
                    setParadaResult(i, p.direccion, r)
                    if (r == null) return@launch
                }
                // Re-read after geocoding, since the snapshot taken above lacks the new
                // coordinates.
                s = _state.value
                val error = when {
                    s.latOrigen == null || s.lngOrigen == null -> "Indica la dirección de origen"
                    s.latDestino == null || s.lngDestino == null -> "Indica la dirección de destino"
                    // Any stop still without coordinates, including a blank one, blocks the step.
                    s.paradas.any { !it.tieneCoord } -> "Completa o quita las paradas vacías"
                    else -> null
                }
                _state.update { if (error != null) it.copy(error = error) else it.copy(step = SolicitudStep.DETALLES) }
            }
            SolicitudStep.DETALLES -> {
                // oferta parses the offer: "150,5" becomes 150.5 and passes, while "0", "-5" or
                // "abc" give null and keep the user on DETALLES.
                if (oferta(_state.value) == null) _state.update { it.copy(error = "Ingresa un precio ofertado válido") }
                else _state.update { it.copy(step = SolicitudStep.CONFIRMANDO, error = null) }
            }
            // In the final step, continuar submits the request.
            SolicitudStep.CONFIRMANDO -> crear()
        }
    }

    /** La oferta escrita (con coma o punto decimal), o null si no es un número o no pasa de 0. */
    private fun oferta(s: SolicitudUiState) = s.precioOfertado.replace(',', '.').toDoubleOrNull()?.takeUnless { it <= 0 }

    /** Vuelve al paso anterior; false si ya está en el primero. */
    fun volver(): Boolean {
        // From the first step it returns false and changes nothing.
        val prev = when (_state.value.step) {
            SolicitudStep.ADDRESSES -> return false
            SolicitudStep.DETALLES -> SolicitudStep.ADDRESSES
            SolicitudStep.CONFIRMANDO -> SolicitudStep.DETALLES
        }
        // Going back also clears the error of the step being left.
        _state.update { it.copy(step = prev, error = null) }
        return true
    }

    // ── Crear ────────────────────────────────────────────────────────────────

    /** Crea la solicitud con todos los datos del estado y las paradas como paradas_json. */
    fun crear() {
        val s = _state.value
        // Ignores repeated calls while a submission is in flight.
        if (s.isLoading) return
        val precio = oferta(s)
        // The checks are repeated here because crear is public and can be called directly, not
        // only from continuar.
        if (s.latOrigen == null || s.lngOrigen == null || s.latDestino == null || s.lngDestino == null) {
            _state.update { it.copy(error = "Indica origen y destino") }; return
        }
        if (precio == null) { _state.update { it.copy(error = "Ingresa un precio ofertado válido") }; return }
        // Null when there are no stops. Otherwise each stop becomes an object with its address,
        // coordinates and a 1-based orden, so two stops give orden 1 and 2.
        val paradasJson = if (s.paradas.isEmpty()) null else JSONArray().also { arr ->
            s.paradas.forEachIndexed { i, p ->
                arr.put(JSONObject().put("direccion", p.direccion).put("lat", p.lat).put("lng", p.lng).put("orden", i + 1))
            }
        }.toString()
        // Set before launching, so the isLoading guard above already blocks a second call.
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            try {
                // Sends the snapshot s taken at the start, not the state at response time.
                val resp = api.crearSolicitud(
                    dirOrigen = s.dirOrigen, latOrigen = s.latOrigen, lngOrigen = s.lngOrigen,
                    dirDestino = s.dirDestino, latDestino = s.latDestino, lngDestino = s.lngDestino,
                    precioOfertado = precio, numeroPasajeros = s.numeroPasajeros, metodoPago = s.metodoPago,
                    sector = s.sector, tipoVehiculo = s.tipoVehiculo, paradasJson = paradasJson
                )
                val body = resp.body()
                // Success needs both an HTTP success code and success == true in the body.
                // Otherwise the server's message is shown, or a generic one.
                if (resp.isSuccessful && body?.success == true) _state.update { it.copy(isLoading = false, success = true) }
                else _state.update { it.copy(isLoading = false, error = body?.message ?: "No se pudo crear la solicitud") }
            } catch (e: Exception) {
                // Any exception, such as a network failure, clears the loading flag and shows its
                // message.
                _state.update { it.copy(isLoading = false, error = e.message ?: "Error de conexión") }
            }
        }
    }

    // ── Servicios de mapas (OkHttp + org.json) ───────────────────────────────

    private suspend fun getJson(url: String): JSONObject? = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher. Any exception, including a timeout or a body that is not a
        // JSON object, gives null, and so does an empty body. The body is parsed whatever the HTTP
        // status, and use closes the response.
        try {
            httpClient.newCall(Request.Builder().url(url).build()).execute()
                .use { r -> r.body?.string()?.takeIf { it.isNotBlank() }?.let { JSONObject(it) } }
        } catch (_: Exception) { null }
    }

    /** Predicciones del proxy de Places; si el proxy falla, las de Google. */
    private suspend fun autocomplete(input: String): List<PlacePrediction> {
        // Encoded once and reused for both endpoints.
        val q = Uri.encode(input)
        // Only an OK or ZERO_RESULTS status from the proxy is accepted; ZERO_RESULTS keeps the
        // empty proxy answer instead of asking Google.
        val json = getJson("$PLACES_PROXY?type=autocomplete&input=$q")
            ?.takeIf { it.optString("status") in setOf("OK", "ZERO_RESULTS") }
            ?: getJson("$GOOGLE_PLACES_AUTOCOMPLETE?input=$q&key=$GOOGLE_KEY")
        // No JSON or no predictions array gives an empty list.
        val arr = json?.optJSONArray("predictions") ?: return emptyList()
        // Entries that are not objects are skipped; the main text falls back to the full
        // description when structured_formatting is missing or blank.
        return (0 until arr.length()).mapNotNull { i ->
            val p = arr.optJSONObject(i) ?: return@mapNotNull null
            val description = p.optString("description")
            PlacePrediction(p.optString("place_id"), description,
                p.optJSONObject("structured_formatting")?.optString("main_text")?.ifBlank { null } ?: description)
        }
    }

    /** Coordenadas de un place_id (Place Details). */
    private suspend fun placeDetails(placeId: String): Pair<Double, Double>? {
        // Any status other than OK gives null.
        val json = getJson("$GOOGLE_PLACE_DETAILS?place_id=${Uri.encode(placeId)}&fields=geometry&key=$GOOGLE_KEY")
            ?.takeIf { it.optString("status") == "OK" } ?: return null
        val loc = json.optJSONObject("result")?.optJSONObject("geometry")?.optJSONObject("location") ?: return null
        // optDouble yields NaN for a missing or non-numeric value, so both lat and lng must be
        // real numbers for a pair to be returned.
        return loc.optDouble("lat").takeIf { !it.isNaN() }?.let { lat -> loc.optDouble("lng").takeIf { !it.isNaN() }?.let { lat to it } }
    }

    /** Dirección de unas coordenadas según Google; null si no responde (ApplyKnownLocation usa el proxy). */
    suspend fun googleReverseGeocode(lat: Double, lng: Double): String? {
        // Only an answer with status OK is read.
        val json = getJson("$GOOGLE_GEOCODE?latlng=$lat,$lng&key=$GOOGLE_KEY")?.takeIf { it.optString("status") == "OK" }
        // Takes the first result's formatted address; a blank or missing one gives null.
        return json?.optJSONArray("results")?.optJSONObject(0)?.optString("formatted_address")?.ifBlank { null }
    }

    /** Texto -> (dirección, lat, lng) con Google Geocoding; si no resuelve, con el proxy. */
    suspend fun forwardGeocode(text: String): Triple<String, Double, Double>? {
        val q = Uri.encode(text)
        // The return inside let leaves forwardGeocode directly with Google's first result. If that
        // result has no location, the code falls through to the proxy.
        getJson("$GOOGLE_GEOCODE?address=$q&key=$GOOGLE_KEY")?.takeIf { it.optString("status") == "OK" }
            ?.optJSONArray("results")?.optJSONObject(0)?.let { r ->
                val loc = r.optJSONObject("geometry")?.optJSONObject("location")
                if (loc != null && loc.has("lat") && loc.has("lng")) {
                    // A blank formatted address falls back to the text that was searched.
                    return Triple(r.optString("formatted_address").ifBlank { text }, loc.getDouble("lat"), loc.getDouble("lng"))
                }
            }
        // The proxy answer must have status OK and carries address, lat and lng at its top level.
        val p = getJson("$PLACES_PROXY?type=geocode&address=$q")?.takeIf { it.optString("status") == "OK" } ?: return null
        // Missing coordinates give null rather than a partial result.
        if (!p.has("lat") || !p.has("lng")) return null
        return Triple(p.optString("address").ifBlank { text }, p.getDouble("lat"), p.getDouble("lng"))
    }
}
