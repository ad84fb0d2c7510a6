/*
 * Loads the client's trips from the API, turns each raw JSON item into a SolicitudDto, and
 * publishes everything through a single ViajesUiState flow. loadViajes runs once at creation and
 * can be called again to refresh. Selecting a trip resets the rating fields and then checks
 * whether the client already rated it. submitRating posts stars and an optional comment, and it
 * marks the trip as rated on success. The private parse helpers map missing, null or empty JSON
 * values to null, so the DTO fields stay nullable rather than holding defaults.
 */
package com.braronia.cliente.ui.viajes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braronia.cliente.data.model.EstadoSolicitud
import com.braronia.cliente.data.model.ParadaDto
import com.braronia.cliente.data.model.SolicitudDto
import com.braronia.cliente.data.network.ApiService
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject

class ViajesViewModel @Inject constructor(
    private val api: ApiService
) : ViewModel() {

    /**
     * Every change goes through update, which retries its lambda on a concurrent write, so the
     * coroutines below never overwrite each other's fields.
     */
    private val _state = MutableStateFlow(ViajesUiState())
    val state: StateFlow<ViajesUiState> = _state.asStateFlow()

    init {
        // The trip list starts loading as soon as the ViewModel is created.
        loadViajes()
    }

    fun loadViajes() {
        viewModelScope.launch {
            // Any error from an earlier attempt is cleared before the new request starts.
            _state.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                val resp = api.misViajes()
                // A missing body becomes an empty string, and JSONObject then throws on it, so the
                // failure ends up in the catch branch as an error message.
                val body = resp.body()?.string().orEmpty()
                // A response without a "data" array gives an empty list, not an error.
                val arr = JSONObject(body).optJSONArray("data")
                val list = mutableListOf<SolicitudDto>()
                if (arr != null) {
                    for (i in 0 until arr.length()) {
                        // getJSONObject throws if an entry is not an object, and that fails the
                        // whole load instead of skipping the entry.
                        val item = arr.getJSONObject(i)
                        list.add(parseSolicitud(item))
                    }
                }
                _state.update { it.copy(isLoading = false, viajes = list) }
            } catch (e: Exception) {
                // Only the loading flag and the message change here, so the list from the last
                // good load stays visible.
                _state.update { it.copy(isLoading = false, errorMessage = "Error: ${e.message}") }
            }
        }
    }

    fun selectViaje(viaje: SolicitudDto) {
        // The rating flags are reset first, so the screen never shows another trip's rating result
        // while the lookup runs.
        _state.update {
            it.copy(
                selectedViaje = viaje,
                ratingExists = false,
                ratingLoading = true,
                ratingSubmitSuccess = false,
                ratingSubmitError = null
            )
        }
        viewModelScope.launch {
            try {
                val resp = api.ratingGetForRide(solicitudId = viaje.id)
                // A null body counts as no ratings, which leaves ratingExists false.
                val ratings = resp.body()?.calificaciones ?: emptyList()
                // Only a rating given by the client counts as already rated
                val mine = ratings.any { it.calificadorRol == "cliente" }
                // A reply for a trip that is no longer the selected one is dropped.
                _state.update { if (it.selectedViaje?.id != viaje.id) it else it.copy(ratingExists = mine, ratingLoading = false) }
            } catch (e: Exception) {
                // If the lookup fails, the trip is shown as not yet rated.
                _state.update { if (it.selectedViaje?.id != viaje.id) it else it.copy(ratingLoading = false) }
            }
        }
    }

    fun clearSelection() {
        _state.update {
            it.copy(
                selectedViaje = null,
                ratingExists = false,
                ratingLoading = false,
                ratingSubmitting = false,
                ratingSubmitSuccess = false,
                ratingSubmitError = null
            )
        }
    }

    fun submitRating(solicitudId: Int, estrellas: Int, comentario: String?) {
        viewModelScope.launch {
            _state.update { it.copy(ratingSubmitting = true, ratingSubmitError = null) }
            try {
                // A blank or whitespace-only comment is sent as null.
                val comentarioOrNull = comentario?.takeIf { it.isNotBlank() }
                val resp = api.ratingSubmit(solicitudId = solicitudId, estrellas = estrellas, comentario = comentarioOrNull)
                val data = resp.body()
                // An alreadyRated reply is treated as success, so the trip is marked rated either
                // way.
                if (resp.isSuccessful && (data?.success == true || data?.alreadyRated == true)) {
                    _state.update {
                        it.copy(
                            ratingSubmitting = false,
                            ratingSubmitSuccess = true,
                            ratingExists = true
                        )
                    }
                } else {
                    // The server's message is shown when it has one, and a fixed Spanish fallback
                    // is used otherwise.
                    val err = data?.message ?: "No se pudo enviar la calificación"
                    _state.update { it.copy(ratingSubmitting = false, ratingSubmitError = err) }
                }
            } catch (e: Exception) {
                _state.update {
                    it.copy(
                        ratingSubmitting = false,
                        ratingSubmitError = e.message ?: "Error de red"
                    )
                }
            }
        }
    }

    /**
     * An empty string, a missing key and a JSON null all give null.
     */
    private fun parseString(o: JSONObject, key: String): String? {
        // isNull is true both for a missing key and for a JSON null.
        if (o.isNull(key)) return null
        val v = o.optString(key, "")
        return if (v.isEmpty()) null else v
    }

    private fun parseDouble(o: JSONObject, key: String): Double? {
        // opt returns the raw value. A String such as "12.5" becomes 12.5, and any other type,
        // including Long, gives null.
        val v = o.opt(key)
        return when (v) {
            is Double -> v
            is Int -> v.toDouble()
            is String -> v.toDoubleOrNull()
            else -> null
        }
    }

    private fun parseInt(o: JSONObject, key: String): Int? {
        // Zero is read as absent, so a real value of 0 becomes null as well.
        val v = o.optInt(key, 0)
        return if (v == 0) null else v
    }

    private fun parseSolicitud(item: JSONObject): SolicitudDto {
        val paradasArr = item.optJSONArray("paradas")
        val paradas = paradasArr?.let { arr ->
            buildList {
                for (i in 0 until arr.length()) {
                    // Entries that are not objects are skipped, but i still advances, so later
                    // default orden values keep their position in the raw array.
                    val p = arr.optJSONObject(i) ?: continue
                    // If orden is missing, a 1-based position is used: the third entry becomes 3.
                    val ord = p.optInt("orden", i + 1)
                    val dir = p.optString("direccion", "")
                    val lat = parseDouble(p, "lat")
                    val lng = parseDouble(p, "lng")
                    val estado = p.optString("estado", "").takeIf { it.isNotEmpty() }
                    add(
                        ParadaDto(
                            orden = ord,
                            direccion = dir,
                            lat = lat,
                            lng = lng,
                            estado = estado
                        )
                    )
                }
            }.takeIf { it.isNotEmpty() }
        }

        return SolicitudDto(
            id = item.optInt("id", 0),
            estado = EstadoSolicitud.fromRaw(parseString(item, "estado")),
            sector = parseString(item, "sector"),
            tarifa = parseDouble(item, "tarifa"),
            precioOfertado = parseDouble(item, "precio_ofertado"),
            precioConductor = parseDouble(item, "precio_conductor"),
            direccionOrigen = parseString(item, "direccion_origen"),
            direccionDestino = parseString(item, "direccion_destino"),
            numeroPasajeros = parseInt(item, "numero_pasajeros"),
            conductorId = parseInt(item, "conductor_id"),
            conductorNombre = parseString(item, "conductor_nombre"),
            conductorApellido = parseString(item, "conductor_apellido"),
            conductorTelefono = parseString(item, "conductor_telefono"),
            placaMoto = parseString(item, "placa_moto"),
            modeloMoto = parseString(item, "modelo_moto"),
            marcaMoto = parseString(item, "marca_moto"),
            colorMoto = parseString(item, "color_moto"),
            fechaCreacion = parseString(item, "fecha_creacion"),
            metodoPago = parseString(item, "metodo_pago"),
            distanciaKm = parseDouble(item, "distancia_km"),
            paradas = paradas,
            shareToken = parseString(item, "share_token")
        )
    }
}
