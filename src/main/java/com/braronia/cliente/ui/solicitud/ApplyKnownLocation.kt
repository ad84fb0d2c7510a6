/*
 * Resolves a coordinate pair into an address and writes it, with the coordinates, into the origin
 * or destination fields of the view model's state. The address comes from the model's reverse
 * geocoder, then the places proxy, and otherwise from the coordinates formatted as text.
 */
package com.braronia.cliente.ui.solicitud

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject

internal class ApplyKnownLocation(
    private val lat: Double,
    private val lng: Double,
    private val isOrigen: Boolean,
    private val model: SolicitudViewModel
) {
    suspend operator fun invoke() {
        var direccion: String
        try {
            // Geocodificación inversa con respaldo en el proxy de Places; si todo falla, coordenadas
            direccion = withContext(Dispatchers.IO) {
                // The proxy is queried only when the model's geocoder returns null. A blank body
                // or a status other than OK yields the coordinate text instead, e.g. "-0.18,
                // -78.47".
                model.googleReverseGeocode(lat, lng) ?: run {
                    val url = "https://api.viajes-demo.example/php/places_proxy.php?type=geocode&lat=$lat&lng=$lng"
                    val req = Request.Builder().url(url).build()
                    model.httpClient.newCall(req).execute().body?.string().orEmpty()
                        .takeIf { it.isNotBlank() }?.let { JSONObject(it).takeIf { j -> j.optString("status") == "OK" }?.optString("address") }
                        ?: "$lat, $lng"
                }
            }
        } catch (_: Exception) {
            direccion = "$lat, $lng"
        }
        if (isOrigen) {
            // precioEstimado is reset to null whenever an endpoint is replaced, so no estimate for
            // the old route remains.
            model._state.update { it.copy(dirOrigen = direccion, latOrigen = lat, lngOrigen = lng, precioEstimado = null) }
        } else {
            model._state.update { it.copy(dirDestino = direccion, latDestino = lat, lngDestino = lng, precioEstimado = null) }
        }
    }
}
