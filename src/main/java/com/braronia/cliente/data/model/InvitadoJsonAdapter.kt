/*
 * Turns a JSON object into an Invitado and back, passing each value to a per-type Moshi adapter.
 * fromJson matches keys against a fixed name table and records in a bit mask which optional fields
 * were present. It then builds the object with the plain constructor, or with a defaults
 * constructor found by reflection when some optional key was absent.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InvitadoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Invitado>() {
  /**
   * Key order here fixes the indices that selectName returns: 0 is id and 4 is
   * recompensa_referidor.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "nombre", "estado",
      "fecha_creacion", "recompensa_referidor")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "nombre")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "estado")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "recompensaReferidor")

  /**
   * Looked up on the first decode that lacks an optional key and reused after that; volatile so
   * other threads see the stored reference.
   */
  @Volatile
  private var constructorRef: Constructor<Invitado>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Invitado").append(')') }

  override fun fromJson(reader: JsonReader): Invitado {
    var id: Int? = null
    var nombre: String? = null
    var estado: String? = null
    var fechaCreacion: String? = null
    var recompensaReferidor: Double? = null
    // Starts with every bit set; bit n stays set while parameter n is unread, which tells the
    // defaults constructor to use its default for that parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys give -1 and are skipped along with their values; a repeated key overwrites
      // the earlier value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for a required key fails here, while a missing key fails later with
          // missingProperty.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          nombre = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          estado = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("estado", "estado",
              reader)
        }
        3 -> {
          fechaCreacion = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          recompensaReferidor = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffe5 is all ones with bits 1, 3 and 4 cleared, so it matches only when nombre,
    // fecha_creacion and recompensa_referidor were all present, even as JSON null.
    if (mask0 == 0xffffffe5.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Invitado(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          nombre = nombre,
          estado = estado ?: throw Util.missingProperty("estado", "estado", reader),
          fechaCreacion = fechaCreacion,
          recompensaReferidor = recompensaReferidor
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST", "RedundantSuppression")
      val localConstructor = this.constructorRef ?: Invitado::class.java.getDeclaredConstructor(
          Int::class.javaPrimitiveType,
          String::class.java,
          String::class.java,
          String::class.java,
          Double::class.javaObjectType,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also { this.constructorRef = it }
      // Example: JSON with only id and estado leaves mask0 at -1, so all three optional parameters
      // take their declared defaults.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          nombre,
          estado ?: throw Util.missingProperty("estado", "estado", reader),
          fechaCreacion,
          recompensaReferidor,
          mask0,
          null
      )
    }
  }

  /**
   * All five keys are written in a fixed order; null fields go through the nullable adapters, and
   * whether they appear as null pairs depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: Invitado?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("nombre")
    nullableStringAdapter.toJson(writer, value_.nombre)
    writer.name("estado")
    stringAdapter.toJson(writer, value_.estado)
    writer.name("fecha_creacion")
    nullableStringAdapter.toJson(writer, value_.fechaCreacion)
    writer.name("recompensa_referidor")
    nullableDoubleAdapter.toJson(writer, value_.recompensaReferidor)
    writer.endObject()
  }
}
