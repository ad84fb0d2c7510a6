package com.braronia.cliente.data.model

import com.squareup.moshi.JsonClass

/**
 * Datos del código de referido →
 * { "success": true, "data": { "codigo": "ABCD1234", "link": "https://...?ref=..." } }
 */
@JsonClass(generateAdapter = true)
data class ReferidoMiCodigoData(
    val codigo: String,
    val link: String? = null
)
