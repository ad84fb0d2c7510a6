/*
 * Reads and writes WalletResponse JSON with Moshi. fromJson matches names against the options
 * table, treats ok as required, and tracks in a bit mask which of the three optional fields were
 * present. That mask chooses between the direct constructor and a default-filling constructor,
 * which is found by reflection and cached after first use. toJson emits all four fields in order.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class WalletResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WalletResponse>() {
  /**
   * selectName returns positions in this list, which the when in fromJson matches: ok is 0,
   * balance 1, balance_hoy 2 and topup_enabled 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "balance", "balance_hoy",
      "topup_enabled")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "ok")

  /**
   * Object types are used so the balances and topupEnabled can hold null, whereas ok goes through
   * the primitive boolean adapter.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "balance")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "topupEnabled")

  @Volatile
  private var constructorRef: Constructor<WalletResponse>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("WalletResponse").append(')') }

  override fun fromJson(reader: JsonReader): WalletResponse {
    var ok: Boolean? = null
    var balance: Double? = null
    var balanceHoy: Double? = null
    var topupEnabled: Boolean? = null
    // Bit 1 marks balance, bit 2 balanceHoy and bit 3 topupEnabled; a bit still set at the end
    // asks the constructor for that field's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for ok throws here, while a missing ok is caught later by
        // missingProperty.
        0 -> {
            // kotlin.Boolean? -> kotlin.Boolean
            ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
        }
        1 -> {
            // kotlin.Double? -> kotlin.Double?
            balance = nullableDoubleAdapter.fromJson(reader)
            mask0 = mask0 and 0xFFFFFFFD.toInt()
        }
        2 -> {
            // kotlin.Double? -> kotlin.Double?
            balanceHoy = nullableDoubleAdapter.fromJson(reader)
            mask0 = mask0 and 0xFFFFFFFB.toInt()
        }
        3 -> {
            // kotlin.Boolean? -> kotlin.Boolean?
            topupEnabled = nullableBooleanAdapter.fromJson(reader)
            mask0 = mask0 and 0xFFFFFFF7.toInt()
        }
        -1 -> {
          // Unknown name, skip.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFF1 has bits 1 to 3 clear, so this is true only when all three optional names were
    // read; if balance_hoy is absent, mask0 is 0xFFFFFFF5 and the reflective path runs.
    return if (mask0 == 0xFFFFFFF1.toInt()) {
      WalletResponse(
        ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
        balance = balance,
        balanceHoy = balanceHoy,
        topupEnabled = topupEnabled
      )
    } else {
      // The mask and a null marker go last, matching the parameter types listed; the lookup
      // happens once, and later calls reuse constructorRef.
      @Suppress("UNCHECKED_CAST", "RedundantSuppression")
      val localConstructor = this.constructorRef ?:
          WalletResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          Double::class.javaObjectType, Double::class.javaObjectType, Boolean::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
          }
      localConstructor.newInstance(
        ok ?: throw Util.missingProperty("ok", "ok", reader),
        balance,
        balanceHoy,
        topupEnabled,
        mask0,
        /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Every field, nullable ones included, is handed to the writer, and whether a null value is
   * emitted is left to the writer's settings.
   */
  override fun toJson(writer: JsonWriter, value_: WalletResponse?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }

      writer.beginObject()
      writer.name("ok")
      booleanAdapter.toJson(writer, value_.ok)
      writer.name("balance")
      nullableDoubleAdapter.toJson(writer, value_.balance)
      writer.name("balance_hoy")
      nullableDoubleAdapter.toJson(writer, value_.balanceHoy)
      writer.name("topup_enabled")
      nullableBooleanAdapter.toJson(writer, value_.topupEnabled)
      writer.endObject()
  }
}
