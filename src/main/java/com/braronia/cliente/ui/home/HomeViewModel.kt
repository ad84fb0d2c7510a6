/*
 * Drives the client's home screen from one HomeUiState flow. A polling loop, started when the view
 * model is built, asks the server for the current ride every 4 s and parses the JSON into a
 * SolicitudDto. It maps that ride's estado to a ClientePhase and publishes both. For assigned and
 * in-progress rides, each poll also resolves route endpoints from the ride, the presence API or
 * geocoding, fetches a Directions polyline with ETA and distance, and falls back to a straight
 * line when that fails. The same poll tracks the ride's chat by message id and raises a banner and
 * a system notification for new messages from others. Timestamps, signatures and id cursors in
 * private fields throttle these requests and keep notifications from repeating.
 */
package com.braronia.cliente.ui.home

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.braronia.cliente.MainActivity
import com.braronia.cliente.data.auth.AuthRepository
import com.braronia.cliente.data.model.ChatMessage
import com.braronia.cliente.data.model.EstadoSolicitud
import com.braronia.cliente.data.model.ParadaDto
import com.braronia.cliente.data.model.SolicitudDto
import com.braronia.cliente.data.network.ApiService
import com.braronia.cliente.data.network.SessionCookieJar
import dagger.hilt.android.qualifiers.ApplicationContext
import java.net.URLEncoder
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Built through the injected constructor. appContext is the application context, so the
 * notification and permission calls do not hold on to an activity.
 */
class HomeViewModel @Inject constructor(
    private val api: ApiService,
    private val authRepo: AuthRepository,
    private val cookieJar: SessionCookieJar,
    @ApplicationContext private val appContext: Context
) : ViewModel() {

    /**
     * Every change goes through update, so read-modify-write steps from the polling coroutine and
     * from user actions are applied atomically.
     */
    private val _state = MutableStateFlow(HomeUiState())
    val state: StateFlow<HomeUiState> = _state.asStateFlow()

    /**
     * Holds the running loop, so startPolling can cancel the previous loop before starting a new
     * one and two loops never poll at once.
     */
    private var pollJob: Job? = null
    /**
     * Set only after a successful wallet response with ok true, so a failed refresh is retried on
     * the next poll instead of waiting out the interval.
     */
    private var lastWalletFetchAtMs = 0L
    /**
     * Together with lastRouteSignature, decides whether maybeUpdateRoute may skip a Directions
     * request whose inputs have not changed.
     */
    private var lastRouteFetchAtMs = 0L
    private var lastRouteSignature = ""
    /**
     * Last known presence coordinates per conductor id. Every failure path in
     * fetchConductorCoordsFromPresence returns the cached pair, so a stale position beats no
     * route.
     */
    private val conductorCoordsCache = mutableMapOf<Int, Pair<Double, Double>>()
    /**
     * One timestamp shared by all conductor ids, so a successful fetch for any conductor renews
     * the 3 s cache window for every cached entry.
     */
    private var lastPresenceFetchAtMs = 0L
    /**
     * Chat cursor state: the tracked conversation, whether its history has been seeded, the
     * sinceId used for the next fetch, and the highest id already notified.
     */
    private var chatConversationId: Int? = null
    private var chatInitialized = false
    private var lastChatSeenId = 0
    private var lastChatNotifiedId = 0
    /**
     * When false, updateRouteDebug and every appendRouteDebug call are skipped, and the debug text
     * stays at its initial value.
     */
    private val routeDebugEnabled = true
    /**
     * Separate client for the Maps web services. It is built on first use, and its timeouts bound
     * how long one route or geocode call can hold a poll's route coroutine.
     */
    private val mapsHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    /**
     * The debug text is set before the first poll can overwrite it. Polling starts without waiting
     * for the user, so the first chat check may see a null user id; that first check only seeds
     * the cursor and notifies nothing.
     */
    init {
        _state.update { it.copy(showRouteDebug = routeDebugEnabled, routeDebugText = "Debug ruta: iniciando...") }
        loadUser()
        startPolling()
    }

    /**
     * Waits for the first emission of the stored user, then loads the wallet, so the initial
     * balance request always follows the user lookup.
     */
    private fun loadUser() {
        viewModelScope.launch {
            val user = authRepo.currentUser.first()
            _state.update { it.copy(user = user) }
            loadWallet()
        }
    }

    /**
     * Public refresh of the balance. Any failure or non-ok body is ignored and the previous
     * balance stays; an ok body with a null balance shows 0.0.
     */
    fun loadWallet() {
        viewModelScope.launch {
            try {
                val resp = api.getWallet()
                if (resp.isSuccessful) {
                    resp.body()?.let { w ->
                        if (w.ok) {
                            _state.update { it.copy(balance = w.balance ?: 0.0) }
                            lastWalletFetchAtMs = System.currentTimeMillis()
                        }
                    }
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Cancel-then-launch makes repeated calls restart rather than stack loops. The period is 4000
     * ms plus however long pollOnce takes, and the loop ends only when cancelled or when
     * viewModelScope is cleared.
     */
    fun startPolling() {
        pollJob?.cancel()
        pollJob = viewModelScope.launch {
            while (true) {
                pollOnce()
                delay(4000L)
            }
        }
    }

    /**
     * Cancels the loop but keeps the Job reference; startPolling cancels it again harmlessly and
     * replaces it.
     */
    fun stopPolling() {
        pollJob?.cancel()
    }

    /**
     * One poll: refresh the balance if due, read the ride status, update phase and ride, then kick
     * off route and chat work. Any exception aborts only this poll, and the loop tries again 4 s
     * later.
     */
    private suspend fun pollOnce() {
        try {
            maybeRefreshWalletBalance()
            val resp = api.myRideStatus()
            if (!resp.isSuccessful) return
            val raw = resp.body()?.string() ?: return
            val root = JSONObject(raw)
            // success false means there is no current ride. A ride that vanishes while EN_PROCESO
            // is shown as completed with a toast, one that vanishes earlier returns to IDLE, and
            // IDLE or COMPLETADA are left alone so acknowledgeTripCompleted still controls leaving
            // COMPLETADA.
            if (!root.optBoolean("success", false)) {
                _state.update { state ->
                    when (state.phase) {
                        ClientePhase.IDLE, ClientePhase.COMPLETADA -> state
                        ClientePhase.EN_PROCESO -> state.copy(
                            phase = ClientePhase.COMPLETADA,
                            solicitud = null,
                            routePoints = emptyList(),
                            routeEta = null,
                            routeDistance = null,
                            chatBannerMessage = null,
                            chatBannerConversationId = null,
                            toast = "¡Viaje completado!"
                        )
                        else -> state.copy(
                            phase = ClientePhase.IDLE,
                            solicitud = null,
                            routePoints = emptyList(),
                            routeEta = null,
                            routeDistance = null,
                            chatBannerMessage = null,
                            chatBannerConversationId = null
                        )
                    }
                }
                // Resetting the chat cursor makes the next ride seed its history again instead of
                // notifying old messages.
                chatConversationId = null
                chatInitialized = false
                lastChatSeenId = 0
                lastChatNotifiedId = 0
                return
            }
            // A success response without a data object changes nothing.
            val data = root.optJSONObject("data") ?: return
            val sol = parseSolicitud(data)
            // Any estado not listed, including unknown server values, maps to IDLE.
            val phase = when (sol.estado) {
                EstadoSolicitud.PENDIENTE -> ClientePhase.BUSCANDO
                EstadoSolicitud.CON_CONTRAOFERTA -> ClientePhase.CON_CONTRAOFERTA
                EstadoSolicitud.ASIGNADA -> ClientePhase.ASIGNADA
                EstadoSolicitud.EN_PROCESO -> ClientePhase.EN_PROCESO
                EstadoSolicitud.COMPLETADA -> ClientePhase.COMPLETADA
                else -> ClientePhase.IDLE
            }
            // contraofertaPrice follows precioConductor only while in CON_CONTRAOFERTA and
            // otherwise keeps its last value. Example: BUSCANDO then CON_CONTRAOFERTA opens the
            // dialog; a later poll still in CON_CONTRAOFERTA keeps it closed if the user dismissed
            // it.
            _state.update { s ->
                s.copy(
                    solicitud = sol,
                    phase = phase,
                    // The dialog opens when a counter-offer arrives; once dismissed it stays closed.
                    showContraofertaDialog = if (phase == ClientePhase.CON_CONTRAOFERTA && s.phase != ClientePhase.CON_CONTRAOFERTA)
                        true else phase == ClientePhase.CON_CONTRAOFERTA && s.showContraofertaDialog,
                    contraofertaPrice = if (phase == ClientePhase.CON_CONTRAOFERTA) sol.precioConductor else s.contraofertaPrice
                )
            }
            // maybeUpdateRoute launches its own coroutine and returns at once. The chat check is
            // awaited here, so a slow chat request delays the next poll.
            maybeUpdateRoute(sol, phase)
            maybeCheckIncomingChat(sol, phase)
        } catch (_: Exception) {
            // silently ignore for polling
        }
    }

    /**
     * Skips when the last successful refresh is under 4000 ms old. Example: success at t=10000,
     * poll at 13500 skips, poll at 14100 fetches. The stored time is the one captured before the
     * request.
     */
    private suspend fun maybeRefreshWalletBalance() {
        val now = System.currentTimeMillis()
        if (now - lastWalletFetchAtMs < 4000L) return
        try {
            val resp = api.getWallet()
            if (resp.isSuccessful) {
                resp.body()?.let { w ->
                    if (w.ok) {
                        _state.update { it.copy(balance = w.balance ?: 0.0) }
                        lastWalletFetchAtMs = now
                    }
                }
            }
        } catch (_: Exception) {
            // Silenciar errores de refresco de wallet en polling
        }
    }

    /**
     * Does nothing without a current ride. Chat cursor fields are not reset here; the next poll
     * that finds no ride resets them.
     */
    fun cancelarSolicitud() {
        val sol = _state.value.solicitud ?: return
        viewModelScope.launch {
            try {
                val body = api.cancelarSolicitud(solicitudId = sol.id).body()
                // The state is cleared only once the server confirms. A refusal or a thrown
                // exception keeps the ride and shows an error.
                if (body?.success != true) {
                    _state.update { it.copy(errorMessage = body?.message ?: "Error al cancelar") }
                    return@launch
                }
                _state.update {
                    it.copy(
                        phase = ClientePhase.IDLE,
                        solicitud = null,
                        routePoints = emptyList(),
                        routeEta = null,
                        routeDistance = null,
                        chatBannerMessage = null,
                        chatBannerConversationId = null,
                        toast = "Solicitud cancelada"
                    )
                }
            } catch (e: Exception) {
                // Also reached when the call throws before a body is read, so network errors keep
                // the ride just like a server refusal.
                _state.update { it.copy(errorMessage = "Error al cancelar: ${e.message}") }
            }
        }
    }

    /**
     * Only closes the dialog and reports the result; the phase is left for the next poll to change
     * from the server's new estado.
     */
    fun aceptarContraoferta() {
        val sol = _state.value.solicitud ?: return
        viewModelScope.launch {
            try {
                val resp = api.aceptarContraoferta(solicitudId = sol.id)
                val body = resp.body()
                _state.update {
                    it.copy(showContraofertaDialog = false, toast = if (body?.success == true) {
                        "Contra-oferta aceptada. Esperando conductor..."
                    } else {
                        body?.message ?: "Error al aceptar"
                    })
                }
            } catch (e: Exception) {
                _state.update { it.copy(errorMessage = "Error: ${e.message}", showContraofertaDialog = false) }
            }
        }
    }

    /**
     * Sets the phase locally for immediate feedback: relaunched goes to BUSCANDO, anything else,
     * including a null body, goes to IDLE. The stale solicitud stays until the next poll replaces
     * or clears it.
     */
    fun rechazarContraoferta() {
        val sol = _state.value.solicitud ?: return
        viewModelScope.launch {
            try {
                val resp = api.rechazarContraoferta(solicitudId = sol.id)
                val body = resp.body()
                val relaunched = body?.relaunched == true
                val message = when {
                    relaunched -> "Oferta rechazada. Buscando otro conductor..."
                    body != null -> body.message ?: "Contra-oferta rechazada"
                    else -> "Contra-oferta rechazada"
                }
                val nextPhase = if (relaunched) ClientePhase.BUSCANDO else ClientePhase.IDLE
                _state.update {
                    it.copy(phase = nextPhase, showContraofertaDialog = false, toast = message)
                }
            } catch (e: Exception) {
                _state.update { it.copy(errorMessage = "Error: ${e.message}", showContraofertaDialog = false) }
            }
        }
    }

    /**
     * The poll never reopens a dismissed dialog on its own, so this is the only way back to it
     * while the phase stays CON_CONTRAOFERTA.
     */
    fun abrirContraofertaDialog() {
        _state.update { it.copy(showContraofertaDialog = true) }
    }

    fun dismissContraofertaDialog() {
        _state.update { it.copy(showContraofertaDialog = false) }
    }

    fun clearToast() {
        _state.update { it.copy(toast = null) }
    }

    fun clearError() {
        _state.update { it.copy(errorMessage = null) }
    }

    fun clearChatBanner() {
        _state.update {
            it.copy(chatBannerMessage = null, chatBannerConversationId = null)
        }
    }

    /**
     * Only COMPLETADA moves to IDLE, so a late acknowledgement cannot reset a ride that has
     * already moved on.
     */
    fun acknowledgeTripCompleted() {
        _state.update {
            if (it.phase == ClientePhase.COMPLETADA) {
                it.copy(phase = ClientePhase.IDLE)
            } else {
                it
            }
        }
    }

    /**
     * A failed server logout is ignored; the local session and cookies are cleared and polling
     * stops in every case.
     */
    fun logout() {
        viewModelScope.launch {
            try { api.logout() } catch (_: Exception) {}
            authRepo.clearSession(); cookieJar.clear(); stopPolling()
        }
    }

    fun deleteAccount() {
        viewModelScope.launch {
            // The session is only cleared once the server confirms the deletion.
            val deleted = try { api.deleteAccount().body()?.success == true } catch (_: Exception) { false }
            // Any thrown exception counts as not deleted, so the session and polling are kept and
            // an error is shown.
            if (!deleted) { _state.update { it.copy(errorMessage = "No se pudo eliminar la cuenta") }; return@launch }
            authRepo.clearSession(); cookieJar.clear(); stopPolling()
        }
    }

    /**
     * Routes are drawn only for ASIGNADA and EN_PROCESO. The work runs in a new coroutine, so
     * geocoding and Directions calls do not hold up the poll.
     */
    private fun maybeUpdateRoute(solicitud: SolicitudDto, phase: ClientePhase) {
        if (phase != ClientePhase.ASIGNADA && phase != ClientePhase.EN_PROCESO) return
        viewModelScope.launch {
            val resolved = resolveRouteEndpoints(solicitud, phase) ?: return@launch
            val oLat = resolved.originLat
            val oLng = resolved.originLng
            val dLat = resolved.destLat
            val dLng = resolved.destLng
            // Stops are routed only during the trip. They are ordered by orden, a null estado
            // counts as pending, completed stops are removed, and stops without both coordinates
            // are dropped.
            val waypoints: List<LatLng> = if (phase == ClientePhase.EN_PROCESO) {
                solicitud.paradas
                    ?.sortedBy { it.orden }
                    ?.filter { (it.estado ?: "pendiente") != "completada" }
                    ?.mapNotNull { parada ->
                        if (parada.lat != null && parada.lng != null) LatLng(parada.lat, parada.lng) else null
                    }
                    ?: emptyList()
            } else {
                emptyList()
            }

            val now = System.currentTimeMillis()
            // The key covers phase, ride id, both endpoints and every waypoint at 5 decimals,
            // about a metre of latitude. Example: phase EN_PROCESO, ride 42, origin
            // -12.0464,-77.0428 gives a key starting EN_PROCESO_42_-12.04640_-77.04280_. Smaller
            // movements leave the key unchanged.
            val signature = buildString {
                append(phase.name)
                append('_')
                append(solicitud.id)
                append('_')
                append(String.format(Locale.US, "%.5f", oLat))
                append('_')
                append(String.format(Locale.US, "%.5f", oLng))
                append('_')
                append(String.format(Locale.US, "%.5f", dLat))
                append('_')
                append(String.format(Locale.US, "%.5f", dLng))
                append('_')
                waypoints.forEach { wp ->
                    append(String.format(Locale.US, "|%.5f,%.5f", wp.latitude, wp.longitude))
                }
            }
            // Skips only when the key is unchanged and under 4000 ms have passed. Polls are at
            // least 4 s apart, so an unchanged route is usually refetched on the next poll anyway.
            if (signature == lastRouteSignature && now - lastRouteFetchAtMs < 4000L) return@launch

            // Recorded before fetching, so a second launch with the same key within 4 s skips even
            // while the first request is still in flight.
            lastRouteSignature = signature
            lastRouteFetchAtMs = now
            fetchRoute(oLat, oLng, dLat, dLng, phase, waypoints)
        }
    }

    /**
     * The driver's position comes from the ride status first and from the presence API second.
     * That lookup is made only when a conductor id exists and the ride's coordinates are
     * incomplete. The driver's position, else the pickup, is the origin. The destination is the
     * pickup while ASIGNADA and the drop-off while EN_PROCESO. Missing points are geocoded from
     * their addresses; null means some point stayed unknown.
     */
    private suspend fun resolveRouteEndpoints(
        solicitud: SolicitudDto,
        phase: ClientePhase
    ): RouteEndpoints? {
        val conductorCoordsFromPresence =
            if (solicitud.conductorId != null &&
                (solicitud.conductorLat == null || solicitud.conductorLng == null)
            ) {
                fetchConductorCoordsFromPresence(solicitud.conductorId)
            } else {
                null
            }
        val dynamicLat = solicitud.conductorLat ?: conductorCoordsFromPresence?.first
        val dynamicLng = solicitud.conductorLng ?: conductorCoordsFromPresence?.second
        // This label feeds only the debug text and has no effect on the route.
        val source = when {
            solicitud.conductorLat != null && solicitud.conductorLng != null -> "my_ride_status"
            conductorCoordsFromPresence != null -> "presence_api"
            else -> "none"
        }

        val (oLat, oLng) = when (phase) {
            ClientePhase.ASIGNADA -> (dynamicLat ?: solicitud.latOrigen) to (dynamicLng ?: solicitud.lngOrigen)
            ClientePhase.EN_PROCESO -> (dynamicLat ?: solicitud.latOrigen) to (dynamicLng ?: solicitud.lngOrigen)
            else -> null to null
        }
        val (initialDLat, initialDLng) = when (phase) {
            ClientePhase.ASIGNADA -> solicitud.latOrigen to solicitud.lngOrigen
            ClientePhase.EN_PROCESO -> solicitud.latDestino to solicitud.lngDestino
            else -> null to null
        }

        var finalOLat = oLat
        var finalOLng = oLng
        var finalDLat = initialDLat
        var finalDLng = initialDLng

        // Geocoding is tried only with a non-blank address; if it fails, the coordinate stays null
        // and the null check below ends resolution.
        if (finalOLat == null || finalOLng == null) {
            val originAddress = solicitud.direccionOrigen
            if (!originAddress.isNullOrBlank()) {
                val coords = geocodeAddress(originAddress)
                if (coords != null) {
                    finalOLat = coords.first
                    finalOLng = coords.second
                }
            }
        }

        if (finalDLat == null || finalDLng == null) {
            val destAddress = solicitud.direccionDestino
            if (!destAddress.isNullOrBlank()) {
                val coords = geocodeAddress(destAddress)
                if (coords != null) {
                    finalDLat = coords.first
                    finalDLng = coords.second
                }
            }
        }

        // Writes the debug note before giving up, so the overlay explains why no route appears.
        if (finalOLat == null || finalOLng == null || finalDLat == null || finalDLng == null) {
            updateRouteDebug(
                phase = phase,
                solicitud = solicitud,
                conductorSource = source,
                presenceCoords = conductorCoordsFromPresence,
                origin = null,
                destination = null,
                note = "Faltan coordenadas para trazar ruta"
            )
            return null
        }

        updateRouteDebug(
            phase = phase,
            solicitud = solicitud,
            conductorSource = source,
            presenceCoords = conductorCoordsFromPresence,
            origin = finalOLat to finalOLng,
            destination = finalDLat to finalDLng,
            note = "Endpoints resueltos"
        )
        return RouteEndpoints(
            originLat = finalOLat,
            originLng = finalOLng,
            destLat = finalDLat,
            destLng = finalDLng
        )
    }

    /**
     * Replaces the whole debug text on each resolution; fetchRoute then appends its Directions
     * result line.
     */
    private fun updateRouteDebug(
        phase: ClientePhase,
        solicitud: SolicitudDto,
        conductorSource: String,
        presenceCoords: Pair<Double, Double>?,
        origin: Pair<Double, Double>?,
        destination: Pair<Double, Double>?,
        note: String
    ) {
        if (!routeDebugEnabled) return
        val rideCoords = solicitud.conductorLat?.let { lat ->
            solicitud.conductorLng?.let { lng -> lat to lng }
        }
        val text = buildString {
            append("Ride ")
            append(solicitud.id)
            append(" | ")
            append(phase.name)
            append("\n")
            append("my_ride_status: ")
            append(formatRouteCoords(rideCoords))
            append("\n")
            append("presence_api: ")
            append(formatRouteCoords(presenceCoords))
            append("\n")
            append("source: ")
            append(conductorSource)
            append("\n")
            append("origin: ")
            append(formatRouteCoords(origin))
            append("\n")
            append("dest: ")
            append(formatRouteCoords(destination))
            append("\n")
            append("note: ")
            append(note)
        }
        _state.update {
            it.copy(
                showRouteDebug = true,
                routeDebugText = text
            )
        }
    }

    /**
     * Locale.US keeps a dot as the decimal separator whatever the device locale; a missing pair
     * prints as null.
     */
    private fun formatRouteCoords(coords: Pair<Double, Double>?): String {
        if (coords == null) return "null"
        return String.format(Locale.US, "%.6f, %.6f", coords.first, coords.second)
    }

    /**
     * Returns the cached pair while the last successful presence fetch is under 3000 ms old. On a
     * non-success response, a blank body, a false success flag, no matching conductor or no usable
     * coordinates it also returns the cache, which may be null.
     */
    private suspend fun fetchConductorCoordsFromPresence(conductorId: Int): Pair<Double, Double>? {
        val now = System.currentTimeMillis()
        val cached = conductorCoordsCache[conductorId]
        if (cached != null && now - lastPresenceFetchAtMs < 3000L) return cached

        return try {
            val resp = api.listConductoresPresencia(limit = 1, conductorId = conductorId)
            val raw = resp.body()?.string().orEmpty()
            if (!resp.isSuccessful || raw.isBlank()) return cached
            val root = JSONObject(raw)
            if (!root.optBoolean("success", false)) return cached
            val dataObj = root.optJSONObject("data") ?: return cached
            val list = dataObj.optJSONArray("conductores") ?: return cached
            // The request asks for one conductor filtered by id, yet each entry's conductor_id is
            // still checked, so an unrelated entry is never used.
            for (i in 0 until list.length()) {
                val item = list.optJSONObject(i) ?: continue
                val id = item.optInt("conductor_id", -1)
                if (id != conductorId) continue
                val ubicacion = item.optJSONObject("ubicacion") ?: continue
                // A missing or JSON-null coordinate becomes NaN, and optDouble also yields NaN for
                // non-numeric values, so all such entries are skipped.
                val lat = if (ubicacion.has("lat") && !ubicacion.isNull("lat")) ubicacion.optDouble("lat") else Double.NaN
                val lng = if (ubicacion.has("lng") && !ubicacion.isNull("lng")) ubicacion.optDouble("lng") else Double.NaN
                if (!lat.isNaN() && !lng.isNaN()) {
                    val coords = lat to lng
                    // Cache and timestamp are updated only on a usable position, so failed lookups
                    // never extend the cache window.
                    conductorCoordsCache[conductorId] = coords
                    lastPresenceFetchAtMs = now
                    return coords
                }
            }
            cached
        } catch (_: Exception) {
            cached
        }
    }

    /**
     * Uri.encode percent-encodes the address for the query string. Only a status of OK is
     * accepted, and the first result's geometry.location is used. Any exception, including network
     * errors, returns null.
     */
    private suspend fun geocodeAddress(address: String): Pair<Double, Double>? {
        return try {
            val key = "YOUR_GOOGLE_MAPS_API_KEY"
            val url = "https://maps.googleapis.com/maps/api/geocode/json?address=${Uri.encode(address)}&key=$key"
            val request = Request.Builder().url(url).build()
            // The blocking execute and the body read run on the IO dispatcher; the coroutine
            // resumes on its original dispatcher for JSON parsing.
            val response = withContext(Dispatchers.IO) { mapsHttpClient.newCall(request).execute() }
            val raw = withContext(Dispatchers.IO) { response.body?.string() } ?: return null
            val root = JSONObject(raw)
            if (root.optString("status") != "OK") return null
            val results = root.optJSONArray("results") ?: return null
            val first = results.optJSONObject(0) ?: return null
            val geometry = first.optJSONObject("geometry") ?: return null
            val location = geometry.optJSONObject("location") ?: return null
            location.optDouble("lat") to location.optDouble("lng")
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Chat is watched only while a driver is involved and the ride has a conversation id. Example:
     * seen and notified are 10, and the fetch returns 11 from the user plus 12 and 13 from the
     * driver. The cursor moves to 13, 12 and 13 are fresh, and only 13 is shown and notified.
     */
    private suspend fun maybeCheckIncomingChat(solicitud: SolicitudDto, phase: ClientePhase) {
        if (phase != ClientePhase.ASIGNADA && phase != ClientePhase.EN_PROCESO && phase != ClientePhase.CON_CONTRAOFERTA) return
        val conversationId = solicitud.conversationId ?: return
        // Switching to another conversation resets the cursor so its history is seeded rather than
        // notified.
        if (chatConversationId != conversationId) {
            chatConversationId = conversationId
            chatInitialized = false
            lastChatSeenId = 0
            lastChatNotifiedId = 0
        }
        try {
            if (!chatInitialized) {
                // The seed fetches the whole history from id 0 and marks it as both seen and
                // notified. An empty history still counts as seeded, leaving both ids at 0.
                val initResp = api.getChatMessages(conversationId = conversationId, sinceId = 0)
                if (initResp.isSuccessful) {
                    initResp.body()?.let { body ->
                        if (body.success) {
                            val initialMessages = body.messages.orEmpty()
                            if (initialMessages.isNotEmpty()) {
                                val maxInitialId = initialMessages.maxOf { it.id }
                                lastChatSeenId = maxInitialId
                                // Evitar spam de notificaciones pendientes al abrir el viaje.
                                lastChatNotifiedId = maxInitialId
                            }
                            chatInitialized = true
                        }
                    }
                }
                // A failed seed leaves initialization pending, so the next poll seeds again
                // instead of notifying older messages.
                return
            }

            val resp = api.getChatMessages(conversationId = conversationId, sinceId = lastChatSeenId)
            if (!resp.isSuccessful) return
            val body = resp.body() ?: return
            if (!body.success) return
            val messages = body.messages.orEmpty()
            if (messages.isEmpty()) return
            // The cursor moves past the user's own messages too, so they are not fetched again on
            // later polls.
            lastChatSeenId = messages.maxOf { it.id }
            // With no loaded user, the id is null and every message counts as incoming.
            val currentUserId = _state.value.user?.id
            val incoming = messages.filter { it.senderId != currentUserId }
            val fresh = incoming.filter { it.id > lastChatNotifiedId }
            if (fresh.isEmpty()) return
            // Only the newest fresh message is shown, so several messages arriving between polls
            // yield one banner and one notification.
            val latest = fresh.maxByOrNull { it.id } ?: return
            lastChatNotifiedId = latest.id
            _state.update {
                it.copy(
                    chatBannerMessage = latest.message,
                    chatBannerConversationId = conversationId
                )
            }
            notifyIncomingChat(latest, conversationId, solicitud.conductorNombreCompleto)
        } catch (_: Exception) {
        }
    }

    /**
     * On Android 13 and later, it returns quietly when POST_NOTIFICATIONS is not granted; the
     * in-app banner set by the caller still shows.
     */
    private fun notifyIncomingChat(message: ChatMessage, conversationId: Int, conductorName: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val granted = ContextCompat.checkSelfPermission(
                appContext,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
            if (!granted) return
        }
        val channelId = "mimoto_cliente_channel"
        val nm = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel is created only when it does not exist yet, so the importance set here
        // applies only on first creation.
        if (nm.getNotificationChannel(channelId) == null) {
            nm.createNotificationChannel(
                NotificationChannel(channelId, "Motocom", NotificationManager.IMPORTANCE_HIGH)
            )
        }
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front with the
        // conversation id extra instead of stacking a new one.
        val intent = Intent(appContext, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("open_chat_conversation_id", conversationId)
        }
        // The conversation id as request code gives each conversation its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes its extras for the newest message.
        val pendingIntent = PendingIntent.getActivity(
            appContext,
            conversationId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(appContext, channelId)
            .setSmallIcon(android.R.drawable.ic_dialog_email)
            .setContentTitle("${conductorName.ifBlank { "Conductor" }} te escribió")
            .setContentText(message.message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message.message))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        // The id is fixed per conversation, so a newer message replaces the previous notification
        // instead of adding another.
        NotificationManagerCompat.from(appContext).notify(900000 + conversationId, notification)
    }

    /**
     * Appends to the current debug text; a null text is treated as empty.
     */
    private fun appendRouteDebug(extra: String) {
        _state.update { s ->
            s.copy(routeDebugText = (s.routeDebugText ?: "") + extra)
        }
    }

    /**
     * Waypoints are joined with | and URL-encoded into one parameter. A non-OK status, no routes,
     * fewer than two decoded points or any exception switches to the straight-line fallback. A
     * route without overview_polyline returns with the previous route left in place.
     */
    private suspend fun fetchRoute(oLat: Double, oLng: Double, dLat: Double, dLng: Double, phase: ClientePhase, waypoints: List<LatLng> = emptyList()) {
        try {
            val key = "YOUR_GOOGLE_MAPS_API_KEY"
            val waypointsParam = if (waypoints.isNotEmpty()) {
                val wpStr = waypoints.joinToString("|") { String.format(Locale.US, "%.6f,%.6f", it.latitude, it.longitude) }
                "&waypoints=${URLEncoder.encode(wpStr, "UTF-8")}"
            } else ""
            val url = "https://maps.googleapis.com/maps/api/directions/json?origin=$oLat,$oLng&destination=$dLat,$dLng&mode=driving$waypointsParam&key=$key"
            val request = Request.Builder().url(url).build()
            val response = withContext(Dispatchers.IO) { mapsHttpClient.newCall(request).execute() }
            val raw = withContext(Dispatchers.IO) { response.body?.string() } ?: return
            val root = JSONObject(raw)
            val status = root.optString("status")
            val routes = root.optJSONArray("routes")
            if (status != "OK" || routes == null || routes.length() == 0) {
                if (routeDebugEnabled) {
                    appendRouteDebug("\nDirections: $status | fallback")
                }
                applyFallbackRoute(oLat, oLng, dLat, dLng, phase)
                return
            }
            val route0 = routes.getJSONObject(0)
            val overview = route0.optJSONObject("overview_polyline") ?: return
            val points = overview.optString("points")
            val decoded = decodePolyline(points)
            if (decoded.size < 2) {
                if (routeDebugEnabled) {
                    appendRouteDebug("\nDirections: polyline invalida | fallback")
                }
                applyFallbackRoute(oLat, oLng, dLat, dLng, phase)
                return
            }
            // Usar duración/distancia total de TODOS los tramos (soporta waypoints/multi-parada)
            val legsArr = route0.optJSONArray("legs")
            val leg0 = legsArr?.optJSONObject(0)
            var etaTotal: String? = null
            var distTotal: String? = null
            if (legsArr != null) {
                var totalSeconds = 0L
                var totalMeters = 0L
                for (i in 0 until legsArr.length()) {
                    val leg = legsArr.getJSONObject(i)
                    totalSeconds += leg.optJSONObject("duration")?.optLong("value") ?: 0L
                    totalMeters += leg.optJSONObject("distance")?.optLong("value") ?: 0L
                }
                if (totalSeconds > 0) {
                    val m = (totalSeconds / 60).toInt().coerceAtLeast(1)
                    etaTotal = if (m < 60) "$m min" else "${m / 60}h ${m % 60}m"
                }
                // Example: 2340 m shows as 2.3 km and 850 m as 850 m; zero total meters leaves
                // distTotal null.
                if (totalMeters > 0) {
                    distTotal = if (totalMeters >= 1000) {
                        "${String.format(Locale.US, "%.1f", totalMeters / 1000.0)} km"
                    } else {
                        "${totalMeters} m"
                    }
                }
            }
            // The first leg's text is used only when the totals are zero or legs is missing; it
            // may still be null.
            val eta = etaTotal ?: leg0?.optJSONObject("duration")?.optString("text")
            val distance = distTotal ?: leg0?.optJSONObject("distance")?.optString("text")
            _state.update { it.copy(routePoints = decoded, routeEta = eta, routeDistance = distance) }
            if (routeDebugEnabled) {
                appendRouteDebug("\nDirections: $status | points=${decoded.size} | eta=${eta ?: "-"}")
            }
        } catch (_: Exception) {
            if (routeDebugEnabled) {
                appendRouteDebug("\nDirections: exception | fallback")
            }
            applyFallbackRoute(oLat, oLng, dLat, dLng, phase)
        }
    }

    /**
     * Draws a two-point line and estimates time from straight-line distance at 20 km/h while the
     * driver approaches and 25 km/h otherwise, with a floor of 1 minute. Example: 5 km at 25 km/h
     * is 12 min; 30 km at 20 km/h is 90 minutes, shown as 1h 30m.
     */
    private fun applyFallbackRoute(oLat: Double, oLng: Double, dLat: Double, dLng: Double, phase: ClientePhase) {
        val km = haversineKm(oLat, oLng, dLat, dLng)
        val speed = if (phase == ClientePhase.ASIGNADA) 20.0 else 25.0
        val minutes = ((km / speed) * 60.0).coerceAtLeast(1.0)
        val distance = String.format(Locale.US, "%.1f km", km)
        val eta = if (minutes < 60) {
            "${minutes.toInt()} min"
        } else {
            val h = (minutes / 60.0).toInt()
            val m = (minutes % 60.0).toInt()
            "${h}h ${m}m"
        }
        _state.update {
            it.copy(
                routePoints = listOf(LatLng(oLat, oLng), LatLng(dLat, dLng)),
                routeEta = eta,
                routeDistance = distance
            )
        }
    }

    /**
     * Haversine great-circle distance on a sphere of radius 6371 km. Example: a 0.01° change in
     * latitude alone is about 1.11 km.
     */
    private fun haversineKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val r = 6371.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
            Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
            Math.sin(dLon / 2) * Math.sin(dLon / 2)
        val c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
        return r * c
    }

    /**
     * Decodes the standard encoded polyline format. Each character minus 63 gives 5 data bits plus
     * a continuation bit of 0x20, and the chunks join least significant first. An odd result is
     * negative: 5 becomes -3, while 4 becomes 2. Deltas accumulate and are divided by 1e5. A
     * truncated string throws, which fetchRoute turns into the fallback.
     */
    private fun decodePolyline(encoded: String): List<LatLng> {
        val path = mutableListOf<LatLng>()
        var index = 0; var lat = 0; var lng = 0
        while (index < encoded.length) {
            var b: Int; var shift = 0; var result = 0
            do { b = encoded[index++].code - 63; result = result or ((b and 0x1F) shl shift); shift += 5 } while (b >= 0x20)
            val dLat = if (result and 1 != 0) (result shr 1).inv() else result shr 1; lat += dLat
            shift = 0; result = 0
            do { b = encoded[index++].code - 63; result = result or ((b and 0x1F) shl shift); shift += 5 } while (b >= 0x20)
            val dLng = if (result and 1 != 0) (result shr 1).inv() else result shr 1; lng += dLng
            path.add(LatLng(lat / 1e5, lng / 1e5))
        }
        return path
    }

    /**
     * Only Double, Int and numeric strings convert: "12.5" gives 12.5. A Long value, a JSON null,
     * a missing key or a non-numeric string gives null.
     */
    private fun JSONObject.optDoubleOrNull(key: String): Double? {
        return when (val value = opt(key)) {
            is Double -> value
            is Int -> value.toDouble()
            is String -> value.toDoubleOrNull()
            else -> null
        }
    }

    /**
     * isNull is true for both a missing key and a JSON null, and an empty string also reads as
     * null.
     */
    private fun JSONObject.optStringOrNull(key: String): String? {
        if (isNull(key)) return null
        val value = optString(key, "")
        return value.ifEmpty { null }
    }

    /**
     * Missing keys, non-numeric values and a real 0 all read as null, so an id of 0 cannot be told
     * apart from a missing one.
     */
    private fun JSONObject.optIntOrNull(key: String): Int? {
        val value = optInt(key, 0)
        return if (value == 0) null else value
    }

    /**
     * A key that is present but holds neither a boolean nor "true"/"false" text reads as false,
     * not null.
     */
    private fun JSONObject.optBoolOrNull(key: String): Boolean? {
        // A missing key reads as null.
        return if (has(key)) optBoolean(key, false) else null
    }

    /**
     * A stop without orden takes its 1-based position in the array, non-object entries are
     * skipped, an empty estado becomes null, and an empty stop list is stored as null. A missing
     * ride id reads as 0.
     */
    private fun parseSolicitud(d: JSONObject): SolicitudDto {
        val paradasArr = d.optJSONArray("paradas")
        val paradas = if (paradasArr != null) {
            buildList {
                for (i in 0 until paradasArr.length()) {
                    val p = paradasArr.optJSONObject(i) ?: continue
                    add(
                        ParadaDto(
                            orden = p.optInt("orden", i + 1),
                            direccion = p.optString("direccion", ""),
                            lat = p.optDoubleOrNull("lat"),
                            lng = p.optDoubleOrNull("lng"),
                            estado = p.optString("estado", "").ifEmpty { null }
                        )
                    )
                }
            }.ifEmpty { null }
        } else null

        return SolicitudDto(
            id = d.optInt("id", 0),
            estado = EstadoSolicitud.fromRaw(d.optStringOrNull("estado")),
            sector = d.optStringOrNull("sector"),
            tarifa = d.optDoubleOrNull("tarifa"),
            precioOfertado = d.optDoubleOrNull("precio_ofertado"),
            precioConductor = d.optDoubleOrNull("precio_conductor"),
            direccionOrigen = d.optStringOrNull("direccion_origen"),
            direccionDestino = d.optStringOrNull("direccion_destino"),
            numeroPasajeros = d.optIntOrNull("numero_pasajeros"),
            conductorId = d.optIntOrNull("conductor_id"),
            latOrigen = d.optDoubleOrNull("lat_origen"),
            lngOrigen = d.optDoubleOrNull("lng_origen"),
            latDestino = d.optDoubleOrNull("lat_destino"),
            lngDestino = d.optDoubleOrNull("lng_destino"),
            codigoInicio = d.optStringOrNull("codigo_inicio"),
            conversationId = d.optIntOrNull("conversation_id"),
            conductorNombre = d.optStringOrNull("conductor_nombre"),
            conductorApellido = d.optStringOrNull("conductor_apellido"),
            conductorTelefono = d.optStringOrNull("conductor_telefono"),
            placaMoto = d.optStringOrNull("placa_moto"),
            modeloMoto = d.optStringOrNull("modelo_moto"),
            marcaMoto = d.optStringOrNull("marca_moto"),
            colorMoto = d.optStringOrNull("color_moto"),
            conductorLat = d.optDoubleOrNull("conductor_lat"),
            conductorLng = d.optDoubleOrNull("conductor_lng"),
            fechaCreacion = d.optStringOrNull("fecha_creacion"),
            metodoPago = d.optStringOrNull("metodo_pago"),
            distanciaKm = d.optDoubleOrNull("distancia_km"),
            paradas = paradas,
            shareToken = d.optStringOrNull("share_token"),
            paradaActual = d.optIntOrNull("parada_actual"),
            paradaActualTotal = d.optIntOrNull("parada_actual_total"),
            destinoFinal = d.optBoolOrNull("destino_final")
        )
    }

    /**
     * Fully resolved endpoints: resolveRouteEndpoints returns it only when all four coordinates
     * are known.
     */
    private data class RouteEndpoints(
        val originLat: Double,
        val originLng: Double,
        val destLat: Double,
        val destLng: Double
    )
}
