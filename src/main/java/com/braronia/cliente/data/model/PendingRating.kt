/*
 * Moshi maps the snake_case JSON keys onto these fields, and every field except id may be absent.
 * otroNombre builds the display name of whichever participant the given user id does not match.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PendingRating(
    val id: Int,
    @Json(name = "cliente_id") val clienteId: Int? = null,
    @Json(name = "conductor_id") val conductorId: Int? = null,
    @Json(name = "cliente_nom") val clienteNom: String? = null,
    @Json(name = "cliente_ap") val clienteAp: String? = null,
    @Json(name = "conductor_nom") val conductorNom: String? = null,
    @Json(name = "conductor_ap") val conductorAp: String? = null,
    @Json(name = "fecha_creacion") val fechaCreacion: String? = null,
    val tarifa: Double? = null,
) {
    /** Devuelve el nombre del otro participante respecto a [myUserId]. */
    fun otroNombre(myUserId: Int): String? {
        // If clienteId is null, no user id can match it, so the client's name parts are always
        // chosen.
        val otro = if (clienteId != null && myUserId == clienteId)
            listOfNotNull(conductorNom, conductorAp)
        else
            listOfNotNull(clienteNom, clienteAp)
        // Null parts are dropped before joining, so a first name with a null surname gives just
        // that first name. Parts that are both null or both empty end as an empty string after
        // trim, which becomes null.
        return otro.joinToString(" ").trim().ifEmpty { null }
    }
}
