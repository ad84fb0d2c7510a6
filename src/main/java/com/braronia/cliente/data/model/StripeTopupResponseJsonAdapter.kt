/*
 * Converts StripeTopupResponse to and from JSON with Moshi, handling the five keys ok,
 * client_secret, payment_intent_id, monto_dop and error. fromJson reads the keys in any order,
 * skips unknown ones and clears a mask bit for each defaulted key it reads. After the object
 * closes it requires ok, then uses the plain constructor if all four optional keys were present.
 * Otherwise it uses a reflected defaults constructor, which is cached in constructorRef after its
 * first lookup. toJson writes every key in declaration order.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StripeTopupResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StripeTopupResponse>() {
  /**
   * The positions here give the indices 0 to 4 used by the branches, and mask bits 1 to 4 track
   * the four defaulted keys.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "client_secret",
      "payment_intent_id", "monto_dop", "error")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "ok")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "clientSecret")

  /**
   * Uses the boxed Double type, so a JSON null for monto_dop decodes to null.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "montoDOP")

  @Volatile
  private var constructorRef: Constructor<StripeTopupResponse>? = null

  override fun toString(): String = "GeneratedJsonAdapter(StripeTopupResponse)"

  override fun fromJson(reader: JsonReader): StripeTopupResponse {
    var ok: Boolean? = null
    var clientSecret: String? = null
    var paymentIntentId: String? = null
    var montoDOP: Double? = null
    var error: String? = null
    var mask0 = -1
    reader.beginObject()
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
          // montoDOP
          montoDOP = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // error
          error = nullableStringAdapter.fromJson(reader)
          // Bit 4 matches error, the fifth constructor parameter and the last one with a default.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe1 is -1 with bits 1 through 4 cleared. Any optional key left out keeps its bit set
    // and sends decoding down the reflective path.
    if (mask0 == 0xffffffe1.toInt()) {
      // All parameters with defaults are present.
      return StripeTopupResponse(
          ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
          clientSecret = clientSecret,
          paymentIntentId = paymentIntentId,
          montoDOP = montoDOP,
          error = error
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<StripeTopupResponse> =
          this.constructorRef ?:
          StripeTopupResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          String::class.java, String::class.java, Double::class.javaObjectType, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // Example: ok and monto_dop alone give mask0 0xfffffff7, so clientSecret, paymentIntentId
      // and error fall back to null.
      return localConstructor.newInstance(
          ok ?: throw Util.missingProperty("ok", "ok", reader),
          clientSecret,
          paymentIntentId,
          montoDOP,
          error,
          mask0,
          null
      )
    }
  }

  /**
   * Writes the five keys in the same order as options, each through the same adapter that decodes
   * it.
   */
  override fun toJson(writer: JsonWriter, value_: StripeTopupResponse?) {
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
    writer.name("monto_dop")
    nullableDoubleAdapter.toJson(writer, value_.montoDOP)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.endObject()
  }
}
