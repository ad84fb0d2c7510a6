package com.braronia.cliente.ui.solicitud

/** Geocodifica el texto introducido en el campo de una parada. */
internal class GeocodeParadaTextResult(
    private val model: SolicitudViewModel,
    private val text: String,
) {
    /**
     * A null result means the text could not be geocoded; the triple holds the label and the two
     * coordinates.
     */
    suspend operator fun invoke(): Triple<String, Double, Double>? = model.forwardGeocode(text)
}
