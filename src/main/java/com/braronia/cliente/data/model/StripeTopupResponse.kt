/*
 * Holds the reply to a top-up request: an ok flag, plus client secret, intent id, amount in
 * monto_dop and error text, each null when absent.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StripeTopupResponse(
    val ok: Boolean,
    @Json(name = "client_secret")     val clientSecret: String? = null,
    @Json(name = "payment_intent_id") val paymentIntentId: String? = null,
    @Json(name = "monto_dop")         val montoDOP: Double? = null,
    val error: String? = null
)
