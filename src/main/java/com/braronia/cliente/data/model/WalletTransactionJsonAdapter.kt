/*
 * Maps WalletTransaction to and from a JSON object with Moshi, using separate adapters for the
 * plain and nullable values. fromJson reads the fields in any order and records which optional
 * keys were seen in a bit mask. It then builds the object through the primary constructor if every
 * optional key was present, or else through the defaults-aware constructor. toJson writes all
 * seven keys in a fixed order.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WalletTransactionJsonAdapter(moshi: Moshi) : JsonAdapter<WalletTransaction>() {
  /**
   * The position of each name here is the index that selectName returns, so the when branches in
   * fromJson must keep the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "tipo", "monto",
      "balance_post", "descripcion", "estado", "fecha")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "tipo")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "monto")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "balancePost")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "descripcion")

  /**
   * Looked up on first use and then reused; two threads racing only repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<WalletTransaction>? = null

  override fun toString(): String = "GeneratedJsonAdapter(WalletTransaction)"

  override fun fromJson(reader: JsonReader): WalletTransaction {
    var id: Int? = null
    var tipo: String? = null
    var monto: Double? = null
    var balancePost: Double? = null
    var descripcion: String? = null
    var estado: String? = null
    var fecha: String? = null
    // A set bit means the parameter was absent and its default applies
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns -1 for any key not in options, and the value of that key is then discarded.
      when (reader.selectName(options)) {
        0 -> {
          id = intAdapter.fromJson(reader)
          // An explicit JSON null for a required field fails at once, while a missing key is only
          // reported after the object ends.
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          tipo = stringAdapter.fromJson(reader)
          if (tipo == null) {
            throw Util.unexpectedNull("tipo", "tipo", reader)
          }
        }
        2 -> {
          monto = doubleAdapter.fromJson(reader)
          if (monto == null) {
            throw Util.unexpectedNull("monto", "monto", reader)
          }
        }
        3 -> {
          balancePost = nullableDoubleAdapter.fromJson(reader)
          // Clears bit 3 (parameter balancePost) when the key is present, even with a null value,
          // so an explicit null replaces the default.
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          descripcion = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          estado = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          fecha = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        -1 -> {
          // Both the unknown name and its value must be consumed so the reader stays aligned on
          // the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff87 has bits 3 to 6 cleared, meaning all four optional keys were seen; if fecha is
    // missing, mask stays 0xffffffc7 and the else branch runs.
    return if (mask == 0xffffff87.toInt()) {
      if (id == null) throw Util.missingProperty("id", "id", reader)
      if (tipo == null) throw Util.missingProperty("tipo", "tipo", reader)
      if (monto == null) throw Util.missingProperty("monto", "monto", reader)
      WalletTransaction(
        id = id,
        tipo = tipo,
        monto = monto,
        balancePost = balancePost,
        descripcion = descripcion,
        estado = estado,
        fecha = fecha
      )
    } else {
      // Its parameters are the seven fields, followed by the mask that tells it which defaults to
      // apply and a marker argument.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef
          ?: WalletTransaction::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              String::class.java, Double::class.javaPrimitiveType, Double::class.javaObjectType,
              String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Required fields are checked only after the constructor is resolved; the missing-key error
      // is the same in both branches.
      if (id == null) throw Util.missingProperty("id", "id", reader)
      if (tipo == null) throw Util.missingProperty("tipo", "tipo", reader)
      if (monto == null) throw Util.missingProperty("monto", "monto", reader)
      localConstructor.newInstance(
        id,
        tipo,
        monto,
        balancePost,
        descripcion,
        estado,
        fecha,
        mask,
        null
      )
    }
  }

  /**
   * A null value is refused rather than written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value: WalletTransaction?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("tipo")
    stringAdapter.toJson(writer, value.tipo)
    writer.name("monto")
    doubleAdapter.toJson(writer, value.monto)
    writer.name("balance_post")
    nullableDoubleAdapter.toJson(writer, value.balancePost)
    writer.name("descripcion")
    nullableStringAdapter.toJson(writer, value.descripcion)
    writer.name("estado")
    nullableStringAdapter.toJson(writer, value.estado)
    writer.name("fecha")
    nullableStringAdapter.toJson(writer, value.fecha)
    writer.endObject()
  }
}
