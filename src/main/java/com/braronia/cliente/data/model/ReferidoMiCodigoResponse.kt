package com.braronia.cliente.data.model

import com.squareup.moshi.JsonClass

/**
 * Respuesta con el código de referido del usuario.
 * El código está en data.codigo, p.ej. "ABCD1234".
 */
@JsonClass(generateAdapter = true)
data class ReferidoMiCodigoResponse(
    val success: Boolean,
    val data: ReferidoMiCodigoData? = null
)
