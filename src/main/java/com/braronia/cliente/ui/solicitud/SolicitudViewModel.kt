package com.braronia.cliente.ui.solicitud

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braronia.cliente.data.network.ApiService
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

/**
 * Endpoints are kept as private constants so every request in this file builds from one base URL.
 */
private const val GOOGLE_GEOCODE = "https://maps.googleapis.com/maps/api/geocode/json"

private const val GOOGLE_PLACES_AUTOCOMPLETE = "https://maps.googleapis.com/maps/api/place/autocomplete/json"

private const val GOOGLE_PLACE_DETAILS = "https://maps.googleapis.com/maps/api/place/details/json"

/** Número máximo de paradas intermedias permitidas (sin contar origen ni destino). */
const val MAX_PARADAS_INTERMEDIAS = 4

private const val PLACES_PROXY = "https://api.example/php/places_proxy.php"

class SolicitudViewModel @Inject constructor(
    private val api: ApiService,
    @ApplicationContext private val context: Context
) : ViewModel() {
    internal val _state = MutableStateFlow(SolicitudUiState())
    val state: StateFlow<SolicitudUiState> = _state.asStateFlow()
    internal val httpClient = OkHttpClient()
    suspend fun googleReverseGeocode(lat: Double, lng: Double): String? = null
    suspend fun forwardGeocode(text: String): Triple<String, Double, Double>? = null
    fun applyKnownLocation(isOrigen: Boolean, lat: Double, lng: Double) {
        viewModelScope.launch { ApplyKnownLocation(lat, lng, isOrigen, this@SolicitudViewModel)() }
    }
    fun applyKnownLocationParada(index: Int, lat: Double, lng: Double) {
        viewModelScope.launch { ApplyKnownLocationParada(lat, lng, this@SolicitudViewModel, index)() }
    }
}
