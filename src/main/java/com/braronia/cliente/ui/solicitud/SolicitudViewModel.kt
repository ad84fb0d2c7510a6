package com.braronia.cliente.ui.solicitud

/**
 * Endpoints are kept as private constants so every request in this file builds from one base URL.
 */
private const val GOOGLE_GEOCODE = "https://maps.googleapis.com/maps/api/geocode/json"

private const val GOOGLE_PLACES_AUTOCOMPLETE = "https://maps.googleapis.com/maps/api/place/autocomplete/json"

private const val GOOGLE_PLACE_DETAILS = "https://maps.googleapis.com/maps/api/place/details/json"

/** Número máximo de paradas intermedias permitidas (sin contar origen ni destino). */
const val MAX_PARADAS_INTERMEDIAS = 4

private const val PLACES_PROXY = "https://api.example/php/places_proxy.php"
