/*
 * Reads and writes WalletHistoryResponse as a JSON object through Moshi. Each list's elements go
 * to adapters for WalletTransaction and WalletRecarga taken from the supplied Moshi. All three
 * keys are optional, so fromJson never throws for a missing key. It only records which keys
 * appeared before choosing how to construct the result.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WalletHistoryResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WalletHistoryResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "transacciones", "recargas")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "ok")

  private val nullableListOfWalletTransactionAdapter:
      JsonAdapter<List<WalletTransaction>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, WalletTransaction::class.java),
      emptySet(), "transacciones")

  private val nullableListOfWalletRecargaAdapter: JsonAdapter<List<WalletRecarga>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, WalletRecarga::class.java),
      emptySet(), "recargas")

  @Volatile
  private var constructorRef: Constructor<WalletHistoryResponse>? = null

  override fun toString(): String = "GeneratedJsonAdapter(WalletHistoryResponse)"

  override fun fromJson(reader: JsonReader): WalletHistoryResponse {
    var ok: Boolean? = null
    var transacciones: List<WalletTransaction>? = null
    var recargas: List<WalletRecarga>? = null
    // Bits 0, 1 and 2 stand for ok, transacciones and recargas. Each bit is cleared when its key
    // appears, even if the value is JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          ok = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          transacciones = nullableListOfWalletTransactionAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          recargas = nullableListOfWalletRecargaAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 has exactly bits 0 to 2 cleared, so the direct call happens only when all three
    // keys were present. Example: {"ok":true} gives 0xfffffffe and {} leaves the mask at -1, and
    // both go to the reflective branch.
    if (mask0 == 0xfffffff8.toInt()) {
      return WalletHistoryResponse(
        ok = ok,
        transacciones = transacciones,
        recargas = recargas
      )
    } else {
      // The constructor is cached after the first lookup. Its trailing Int and marker parameters
      // make it apply the declared default to each parameter whose mask bit is still set.
      val localConstructor: Constructor<WalletHistoryResponse> = this.constructorRef ?:
          WalletHistoryResponse::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
          List::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          ok,
          transacciones,
          recargas,
          mask0,
          null
      )
    }
  }

  /**
   * A null top-level value is rejected, while null properties are handed to the nullable adapters
   * instead of throwing.
   */
  override fun toJson(writer: JsonWriter, value_: WalletHistoryResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    nullableBooleanAdapter.toJson(writer, value_.ok)
    writer.name("transacciones")
    nullableListOfWalletTransactionAdapter.toJson(writer, value_.transacciones)
    writer.name("recargas")
    nullableListOfWalletRecargaAdapter.toJson(writer, value_.recargas)
    writer.endObject()
  }
}
