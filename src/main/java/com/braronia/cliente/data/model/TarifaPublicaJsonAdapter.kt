/*
 * Moshi adapter that reads and writes TarifaPublica JSON. fromJson walks the object once and
 * stores each known key in a nullable local, rejecting an explicit null for any required field.
 * After the loop it checks that all four required fields were seen. It then calls the primary
 * constructor when activo was present, or the reflective defaults constructor, driven by a
 * bitmask, when it was absent. toJson emits all five keys in declaration order.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TarifaPublicaJsonAdapter(moshi: Moshi) : JsonAdapter<TarifaPublica>() {
  /**
   * selectName returns positions in this list, from 0 for tipo_vehiculo to 4 for activo, and the
   * when branches in fromJson rely on that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tipo_vehiculo", "base",
      "km_incluidos", "km_adicional", "activo")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "tipoVehiculo")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "base")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "activo")

  @Volatile
  private var constructorRef: Constructor<TarifaPublica>? = null

  /**
   * 35 is the exact length of GeneratedJsonAdapter(TarifaPublica).
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("TarifaPublica").append(')') }

  override fun fromJson(reader: JsonReader): TarifaPublica {
    var tipoVehiculo: String? = null
    var base: Double? = null
    var kmIncluidos: Double? = null
    var kmAdicional: Double? = null
    var activo: Int? = null
    // Only activo (parameter index 4) has a default, so bit 4 (0x10) is the only bit fromJson ever
    // clears.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Required strings and doubles throw unexpectedNull on a JSON null; absent keys are caught
        // later by missingProperty.
        0 -> tipoVehiculo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "tipoVehiculo", "tipo_vehiculo", reader)
        1 -> base = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("base", "base",
            reader)
        2 -> kmIncluidos = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "kmIncluidos", "km_incluidos", reader)
        3 -> kmAdicional = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "kmAdicional", "km_adicional", reader)
        4 -> {
          activo = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value keeps the reader in step, so extra server fields
          // are ignored instead of failing the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffef is -1 with only bit 4 cleared, so this branch runs only when activo was read. A
    // payload without activo leaves the mask at -1 and goes through the defaults constructor,
    // giving activo null.
    return if (mask0 == 0xffffffef.toInt()) {
      // Every optional property was present, so no defaults are needed
      TarifaPublica(
        tipoVehiculo = tipoVehiculo ?: throw Util.missingProperty("tipoVehiculo", "tipo_vehiculo",
            reader),
        base = base ?: throw Util.missingProperty("base", "base", reader),
        kmIncluidos = kmIncluidos ?: throw Util.missingProperty("kmIncluidos", "km_incluidos",
            reader),
        kmAdicional = kmAdicional ?: throw Util.missingProperty("kmAdicional", "km_adicional",
            reader),
        activo = activo
      )
    } else {
      // Some properties were absent: the synthetic defaults constructor fills them in from the mask
      val localConstructor = this.constructorRef ?:
          TarifaPublica::class.java.getDeclaredConstructor(String::class.java,
              Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
              Double::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The argument order must match the signature looked up above: the four required fields,
      // activo, the mask as a primitive int, then a null marker.
      localConstructor.newInstance(
          tipoVehiculo ?: throw Util.missingProperty("tipoVehiculo", "tipo_vehiculo", reader),
          base ?: throw Util.missingProperty("base", "base", reader),
          kmIncluidos ?: throw Util.missingProperty("kmIncluidos", "km_incluidos", reader),
          kmAdicional ?: throw Util.missingProperty("kmAdicional", "km_adicional", reader),
          activo,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * A null value_ is rejected rather than written, so callers needing JSON null must wrap this
   * adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: TarifaPublica?) {
    if (value_ == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tipo_vehiculo")
    stringAdapter.toJson(writer, value_.tipoVehiculo)
    writer.name("base")
    doubleAdapter.toJson(writer, value_.base)
    writer.name("km_incluidos")
    doubleAdapter.toJson(writer, value_.kmIncluidos)
    writer.name("km_adicional")
    doubleAdapter.toJson(writer, value_.kmAdicional)
    writer.name("activo")
    nullableIntAdapter.toJson(writer, value_.activo)
    writer.endObject()
  }
}
