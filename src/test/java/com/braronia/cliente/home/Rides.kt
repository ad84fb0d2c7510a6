package com.braronia.cliente.home

import com.braronia.cliente.postAsClient

/** Pickup of [requestRide]'s rides (Ágora Mall). */
const val PICKUP_LAT = 18.4835
const val PICKUP_LNG = -69.9395

/** The signed-in client asks for a ride Ágora Mall -> Blue Mall at RD$ 150, with one stop if [stop]; returns its id. */
fun requestRide(stop: Boolean = false): Int {
    val fields = mutableListOf(
        "direccion_origen" to "Ágora Mall", "lat_origen" to "$PICKUP_LAT", "lng_origen" to "$PICKUP_LNG",
        "direccion_destino" to "Blue Mall", "lat_destino" to "18.4722", "lng_destino" to "-69.9406",
        "precio_ofertado" to "150",
    )
    if (stop) fields += "paradas_json" to """[{"orden":1,"direccion":"Plaza de la Cultura","lat":18.4738,"lng":-69.9122}]"""
    return postAsClient("solicitud", *fields.toTypedArray()).getJSONObject("data").getInt("solicitud_id")
}
