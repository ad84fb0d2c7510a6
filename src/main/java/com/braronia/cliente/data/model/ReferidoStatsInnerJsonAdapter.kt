/*
 * Reads and writes ReferidoStatsInner as a JSON object with five numeric keys, the last spelled
 * ganancia_acreditada in JSON. The four Int fields share one nullable Int adapter and the Double
 * field has its own. fromJson uses the same mask scheme as the other adapters here: when all five
 * keys are present it calls the constructor directly, otherwise a cached reflective constructor
 * applies the declared null defaults for the absent ones.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReferidoStatsInnerJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ReferidoStatsInner>() {
  private val options: JsonReader.Options = JsonReader.Options.of("total", "pendientes", "validados",
      "recompensados", "ganancia_acreditada")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "total")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "gananciaAcreditada")

  @Volatile
  private var constructorRef: Constructor<ReferidoStatsInner>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ReferidoStatsInner)"

  override fun fromJson(reader: JsonReader): ReferidoStatsInner {
    var total: Int? = null
    var pendientes: Int? = null
    var validados: Int? = null
    var recompensados: Int? = null
    var gananciaAcreditada: Double? = null
    // Bits 0 to 4 map to total, pendientes, validados, recompensados and gananciaAcreditada, in
    // that order.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          total = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          pendientes = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          validados = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          recompensados = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          gananciaAcreditada = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Keys outside the options list, which selectName reports as -1, are skipped together
          // with their values.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 is -1 with the low five bits cleared, meaning every key was read. Example: if
    // only total and validados are present, bits 0 and 2 are cleared, giving 0xfffffffa, so the
    // else branch runs.
    if (mask0 == 0xffffffe0.toInt()) {
      return ReferidoStatsInner(
        total = total,
        pendientes = pendientes,
        validados = validados,
        recompensados = recompensados,
        gananciaAcreditada = gananciaAcreditada,
      )
    } else {
      val localConstructor: Constructor<ReferidoStatsInner> = this.constructorRef ?:
          ReferidoStatsInner::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
          Double::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The mask tells the synthetic constructor which parameters take their defaults; the final
      // null is the marker argument.
      return localConstructor.newInstance(
        total,
        pendientes,
        validados,
        recompensados,
        gananciaAcreditada,
        mask0,
        null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ReferidoStatsInner?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // All five keys are written in this fixed order; null fields are handed to the nullable
    // adapters rather than left out here.
    writer.name("total")
    nullableIntAdapter.toJson(writer, value_.total)
    writer.name("pendientes")
    nullableIntAdapter.toJson(writer, value_.pendientes)
    writer.name("validados")
    nullableIntAdapter.toJson(writer, value_.validados)
    writer.name("recompensados")
    nullableIntAdapter.toJson(writer, value_.recompensados)
    writer.name("ganancia_acreditada")
    nullableDoubleAdapter.toJson(writer, value_.gananciaAcreditada)
    writer.endObject()
  }
}
