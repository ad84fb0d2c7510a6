package com.braronia.cliente.data.model

/**
 * Only id and estado are required, and every other field defaults to null.
 */
data class SolicitudDto(
    val id: Int,
    val estado: EstadoSolicitud,
    val sector: String? = null,
    val tarifa: Double? = null,
    val precioOfertado: Double? = null,
    val precioConductor: Double? = null,
    val direccionOrigen: String? = null,
    val direccionDestino: String? = null,
    val numeroPasajeros: Int? = null,
    val conductorId: Int? = null,
    val latOrigen: Double? = null,
    val lngOrigen: Double? = null,
    val latDestino: Double? = null,
    val lngDestino: Double? = null,
    val codigoInicio: String? = null,
    val conversationId: Int? = null,
    val conductorNombre: String? = null,
    val conductorApellido: String? = null,
    val conductorTelefono: String? = null,
    val placaMoto: String? = null,
    val modeloMoto: String? = null,
    val marcaMoto: String? = null,
    val colorMoto: String? = null,
    val conductorLat: Double? = null,
    val conductorLng: Double? = null,
    /** Fecha/hora de creación de la solicitud */
    val fechaCreacion: String? = null,
    /** Método de pago elegido */
    val metodoPago: String? = null,
    /** Distancia en km */
    val distanciaKm: Double? = null,
    /** Paradas intermedias. Null o vacía si no hay. */
    val paradas: List<ParadaDto>? = null,
    /** Token de share del viaje. */
    val shareToken: String? = null,
    /** Parada actual del viaje. */
    val paradaActual: Int? = null,
    /** Total de paradas. */
    val paradaActualTotal: Int? = null,
    /** Indica si se trata del destino final. */
    val destinoFinal: Boolean? = null
) {
    /**
     * Each missing name part becomes empty before trimming, so only a first name gives "Ana", and
     * with both parts null the result is "" rather than null.
     */
    val conductorNombreCompleto: String
        get() = "${conductorNombre ?: ""} ${conductorApellido ?: ""}".trim()

    /**
     * The agreed fare wins over the offered price; precioConductor is never used here. The result
     * is null only when both tarifa and precioOfertado are null.
     */
    val precioMostrar: Double?
        get() = tarifa ?: precioOfertado

    /**
     * A null list and an empty list both count as having no stops.
     */
    val tieneParadas: Boolean
        get() = !paradas.isNullOrEmpty()
}
