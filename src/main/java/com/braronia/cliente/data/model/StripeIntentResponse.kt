/*
 * Holds the reply to a payment-intent request: an ok flag plus client secret, intent id and error
 * text, each null when absent.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StripeIntentResponse(
    val ok: Boolean,
    @Json(name = "client_secret")       val clientSecret: String? = null,
    @Json(name = "payment_intent_id")   val paymentIntentId: String? = null,
    val error: String? = null
)
