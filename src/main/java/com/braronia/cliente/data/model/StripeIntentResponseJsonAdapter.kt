/*
 * Converts StripeIntentResponse to and from JSON with Moshi, using the keys ok, client_secret,
 * payment_intent_id and error. fromJson fills locals and clears one mask bit for each defaulted
 * key it sees. It then checks ok and builds the object directly when all three optional keys
 * appeared, or through a cached reflected defaults constructor otherwise. toJson writes all four
 * keys in a fixed order.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StripeIntentResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StripeIntentResponse>() {
  /**
   * The key order fixes the index that selectName returns, and the when branches and mask bits
   * follow that order: ok is 0 and error is 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "client_secret",
      "payment_intent_id", "error")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "ok")

  /**
   * One adapter serves all three optional string keys.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "clientSecret")

  @Volatile
  private var constructorRef: Constructor<StripeIntentResponse>? = null

  override fun toString(): String = "GeneratedJsonAdapter(StripeIntentResponse)"

  override fun fromJson(reader: JsonReader): StripeIntentResponse {
    var ok: Boolean? = null
    var clientSecret: String? = null
    var paymentIntentId: String? = null
    var error: String? = null
    var mask0 = -1
    reader.beginObject()
    // If a key repeats, the later value overwrites the earlier one, and its mask bit is already
    // cleared.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // ok
          ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
        }
        1 -> {
          // clientSecret
          clientSecret = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // paymentIntentId
          paymentIntentId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // error
          error = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff1 is -1 with bits 1, 2 and 3 cleared, meaning client_secret, payment_intent_id and
    // error were all read. Bit 0 stays set because ok never clears it.
    if (mask0 == 0xfffffff1.toInt()) {
      // All parameters with defaults are present.
      return StripeIntentResponse(
          ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
          clientSecret = clientSecret,
          paymentIntentId = paymentIntentId,
          error = error
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<StripeIntentResponse> =
          this.constructorRef ?:
          StripeIntentResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Example: with only ok and client_secret present, mask0 is 0xfffffffd, so bits 2 and 3 make
      // paymentIntentId and error take their null defaults.
      return localConstructor.newInstance(
          ok ?: throw Util.missingProperty("ok", "ok", reader),
          clientSecret,
          paymentIntentId,
          error,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: StripeIntentResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("client_secret")
    nullableStringAdapter.toJson(writer, value_.clientSecret)
    writer.name("payment_intent_id")
    nullableStringAdapter.toJson(writer, value_.paymentIntentId)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.endObject()
  }
}
