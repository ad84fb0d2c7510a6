/*
 * Immutable data holder pairing an ordinal and address text with optional coordinates and status.
 */
package com.braronia.cliente.data.model

data class ParadaDto(
    val orden: Int,
    val direccion: String,
    val lat: Double? = null,
    val lng: Double? = null,
    val estado: String? = null
)
