/*
 * Reads and writes PaqueteriaTarifaInfo as a JSON object with the keys tarifa, tarifa_base,
 * tarifa_km and distancia_km. The required tarifa goes through a non-null double adapter, while
 * the three optional fields share one nullable double adapter. Each optional key that appears
 * while reading clears its bit in mask0. The final mask decides whether the plain constructor can
 * run or whether the cached defaults constructor must supply the fields that were absent.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaqueteriaTarifaInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PaqueteriaTarifaInfo>() {
  /**
   * The order sets the selectName indices 0 to 3 that the when branches rely on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tarifa", "tarifa_base",
      "tarifa_km", "distancia_km")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "tarifa")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "tarifaBase")

  @Volatile
  private var constructorRef: Constructor<PaqueteriaTarifaInfo>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("PaqueteriaTarifaInfo").append(')') }

  override fun fromJson(reader: JsonReader): PaqueteriaTarifaInfo {
    var tarifa: Double? = null
    // Bits 1, 2 and 3 (values 2, 4, 8) stand for tarifaBase, tarifaKm and distanciaKm; bit 0 is
    // never cleared because tarifa has no default.
    var mask0 = -1
    var tarifaBase: Double? = null
    var tarifaKm: Double? = null
    var distanciaKm: Double? = null
    reader.beginObject()
    // A repeated known key is read again, and its later value overwrites the earlier one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // tarifa
          tarifa = doubleAdapter.fromJson(reader)
          // JSON null for the required rate is rejected here instead of later at construction.
          if (tarifa == null) {
              throw Util.unexpectedNull("tarifa", "tarifa", reader)
          }
        }
        1 -> {
          // tarifa_base
          tarifaBase = nullableDoubleAdapter.fromJson(reader)
          // mark the defaulted parameter as present
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // tarifa_km
          tarifaKm = nullableDoubleAdapter.fromJson(reader)
          // mark the defaulted parameter as present
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // distancia_km
          distanciaKm = nullableDoubleAdapter.fromJson(reader)
          // mark the defaulted parameter as present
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
    // 0xfffffff1 is -1 with bits 1 to 3 cleared, so all three optional keys appeared; if only
    // tarifa_km is present, mask0 is 0xfffffffb, so bits 1 and 3 stay set and tarifaBase and
    // distanciaKm get their null defaults.
    if (mask0 == 0xfffffff1.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PaqueteriaTarifaInfo(
          tarifa = tarifa ?: throw Util.missingProperty("tarifa", "tarifa", reader),
          tarifaBase = tarifaBase,
          tarifaKm = tarifaKm,
          distanciaKm = distanciaKm
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PaqueteriaTarifaInfo> =
        this.constructorRef ?: PaqueteriaTarifaInfo::class.java.getDeclaredConstructor(Double::class.javaPrimitiveType, Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
      // The arguments must follow the order of the getDeclaredConstructor lookup above: four
      // values, then the mask, then a null marker.
      return localConstructor.newInstance(
          /* tarifa = */ tarifa ?: throw Util.missingProperty("tarifa", "tarifa", reader),
          /* tarifaBase = */ tarifaBase,
          /* tarifaKm = */ tarifaKm,
          /* distanciaKm = */ distanciaKm,
          /* mask0 = */ mask0,
          /* constructorMarker = */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PaqueteriaTarifaInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Every key is written in a fixed order; for null optional values, whether the key appears
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("tarifa")
    doubleAdapter.toJson(writer, value_.tarifa)
    writer.name("tarifa_base")
    nullableDoubleAdapter.toJson(writer, value_.tarifaBase)
    writer.name("tarifa_km")
    nullableDoubleAdapter.toJson(writer, value_.tarifaKm)
    writer.name("distancia_km")
    nullableDoubleAdapter.toJson(writer, value_.distanciaKm)
    writer.endObject()
  }
}
