/*
 * JSON-mapped user with required id, nombre and email, and apellido, telefono and tipoUsuarioId
 * defaulting to null.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserDto(
    val id: Int,
    val nombre: String,
    val apellido: String? = null,
    val email: String,
    val telefono: String? = null,
    @Json(name = "tipo_usuario_id") val tipoUsuarioId: Int? = null
) {
    /**
     * Joins nombre and apellido with a space, then trims, so nombre "A" with a null apellido gives
     * "A" rather than "A ".
     */
    val nombreCompleto: String get() = "$nombre ${apellido.orEmpty()}".trim()
}
