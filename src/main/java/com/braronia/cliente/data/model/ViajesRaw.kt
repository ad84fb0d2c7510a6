/*
 * Holds a reply with a required success flag and optional row maps and message.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ViajesRaw(
  val success: Boolean,
  val data: List<Map<String, Any?>>? = null,
  val message: String? = null,
)
