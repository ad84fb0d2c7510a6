/*
 * Converts RatingForRideDto to and from JSON. fromJson matches keys against a fixed option table,
 * keeps each field in a local and records in a bit mask which optional keys appeared. It then
 * calls the plain constructor when all of them did, or a cached defaults constructor fed that
 * mask. toJson names all eight keys in a fixed order through the same three delegate adapters.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RatingForRideDtoJsonAdapter(moshi: Moshi) : JsonAdapter<RatingForRideDto>() {
  /**
   * Key order fixes the indexes matched in fromJson's when branches: 0 is id through 7 is
   * fecha_creacion.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "calificador_id",
      "calificador_rol", "calificado_id", "calificado_rol", "estrellas", "comentario",
      "fecha_creacion")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "calificadorId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "calificadorRol")

  @Volatile
  private var constructorRef: Constructor<RatingForRideDto>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("RatingForRideDto").append(')') 
      }

  override fun fromJson(reader: JsonReader): RatingForRideDto? {
    var id: Int? = null
    var calificadorId: Int? = null
    var calificadorRol: String? = null
    var calificadoId: Int? = null
    var calificadoRol: String? = null
    var estrellas: Int? = null
    var comentario: String? = null
    var fechaCreacion: String? = null
    // Bit i stands for constructor parameter i, and a set bit means that parameter takes its
    // Kotlin default. Each optional key seen clears its bit, even when its value is JSON null.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for id throws here; a missing id is caught later by
        // missingProperty.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> {
          calificadorId = nullableIntAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          calificadorRol = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          calificadoId = nullableIntAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          calificadoRol = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> estrellas = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("estrellas", "estrellas", reader)
        6 -> {
          comentario = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          fechaCreacion = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }
      }
    }
    reader.endObject()
    // Bits 0 and 5 (id, estrellas) are never cleared, so 0xffffff21 means all six optional keys
    // appeared. For example, a missing comentario leaves bit 6 set, giving 0xffffff61 and the else
    // branch.
    if (mask == 0xffffff21.toInt()) {
      return RatingForRideDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        calificadorId = calificadorId,
        calificadorRol = calificadorRol,
        calificadoId = calificadoId,
        calificadoRol = calificadoRol,
        estrellas = estrellas ?: throw Util.missingProperty("estrellas", "estrellas", reader),
        comentario = comentario,
        fechaCreacion = fechaCreacion,
      )
    } else {
      // The parameter list is the eight fields, then the int mask and a marker argument, which is
      // passed as null below.
      val localConstructor = constructorRef
          ?: RatingForRideDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaObjectType, String::class.java, Int::class.javaObjectType, String::class.java,
          Int::class.javaPrimitiveType, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          constructorRef = it
      }
      // Each parameter whose mask bit is still set is filled with its declared default, which is
      // null for every optional field here.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          calificadorId,
          calificadorRol,
          calificadoId,
          calificadoRol,
          estrellas ?: throw Util.missingProperty("estrellas", "estrellas", reader),
          comentario,
          fechaCreacion,
          mask,
          null 
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RatingForRideDto?) {
    // Null is rejected rather than written; callers needing null output wrap this adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("calificador_id")
    nullableIntAdapter.toJson(writer, value_.calificadorId)
    writer.name("calificador_rol")
    nullableStringAdapter.toJson(writer, value_.calificadorRol)
    writer.name("calificado_id")
    nullableIntAdapter.toJson(writer, value_.calificadoId)
    writer.name("calificado_rol")
    nullableStringAdapter.toJson(writer, value_.calificadoRol)
    writer.name("estrellas")
    intAdapter.toJson(writer, value_.estrellas)
    writer.name("comentario")
    nullableStringAdapter.toJson(writer, value_.comentario)
    writer.name("fecha_creacion")
    nullableStringAdapter.toJson(writer, value_.fechaCreacion)
    writer.endObject()
  }
}
