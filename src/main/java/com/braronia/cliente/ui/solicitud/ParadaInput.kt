/*
 * Holds one stop's address and optional latitude and longitude.
 */
package com.braronia.cliente.ui.solicitud

/** Una parada: dirección + coordenadas opcionales. */
data class ParadaInput(
    val direccion: String = "",
    val lat: Double? = null,
    val lng: Double? = null,
) {
    /**
     * True only when both coordinates are set; one alone is not enough.
     */
    val tieneCoord: Boolean get() = lat != null && lng != null
}
