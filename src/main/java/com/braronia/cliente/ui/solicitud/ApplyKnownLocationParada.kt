/*
 * Resolves an address the same way as for origin or destination, but the result replaces one entry
 * of the paradas list, chosen by index, in the view model's state.
 */
package com.braronia.cliente.ui.solicitud

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject

internal class ApplyKnownLocationParada(
    private val lat: Double,
    private val lng: Double,
    private val model: SolicitudViewModel,
    val index: Int
) {
  suspend operator fun invoke() {
    // Any exception from the lookup, including a malformed JSON body, falls back to the coordinate
    // string.
    val direccion = try {
      withContext(Dispatchers.IO) {
        // Geocodificación inversa con respaldo en el proxy de Places; si todo falla, coordenadas
        model.googleReverseGeocode(lat, lng) ?: run {
          val url = "https://api.viajes-demo.example/php/places_proxy.php?type=geocode&lat=$lat&lng=$lng"
          val req = Request.Builder().url(url).build()
          model.httpClient.newCall(req).execute().body?.string().orEmpty()
            .takeIf { it.isNotBlank() }
            ?.let { JSONObject(it).takeIf { j -> j.optString("status") == "OK" }?.optString("address") }
          ?: "$lat, $lng"
        }
      }
    } catch (_: Exception) { "$lat, $lng" }
    model._state.update { s ->
      val nuevas = s.paradas.toMutableList().also { if (index in it.indices) it[index] = ParadaInput(direccion, lat, lng) }
      s.copy(precioEstimado = null, paradas = nuevas)
    }
  }
}
