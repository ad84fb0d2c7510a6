/*
 * Holds public configuration values read from JSON; every property is nullable and defaults to
 * null.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConfigPublicaData(

    @Json(name = "nombre_empresa")
    val nombreEmpresa: String? = null,

    @Json(name = "telefono_soporte")
    val telefonoSoporte: String? = null,

    @Json(name = "email_soporte")
    val emailSoporte: String? = null,

    @Json(name = "app_store_link")
    val appStoreLink: String? = null,

    @Json(name = "play_store_link")
    val playStoreLink: String? = null,

    val flags: Map<String, Int>? = null,

    val tarifas: List<TarifaPublica>? = null
)
