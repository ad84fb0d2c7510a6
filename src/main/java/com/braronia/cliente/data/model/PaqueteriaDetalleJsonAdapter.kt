/*
 * Converts PaqueteriaDetalle to and from JSON objects. fromJson matches each key to an index in
 * options, reads its value with one of four shared adapters, and clears that index's bit in mask0.
 * If every optional key appeared, the primary constructor is called. Otherwise the cached
 * default-arguments constructor receives the mask, so absent properties take their declared
 * defaults. toJson writes all eleven keys in one fixed order.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaqueteriaDetalleJsonAdapter(moshi: Moshi) : JsonAdapter<PaqueteriaDetalle>() {
  /**
   * Key order here sets the indices selectName returns, the when branches and the mask bit each
   * property clears, so reordering one without the others breaks decoding.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("solicitud_id", "descripcion",
      "peso_kg", "valor_declarado", "fragil", "instrucciones", "destinatario_nombre",
      "destinatario_telefono", "codigo_entrega", "estado_entrega", "fecha_entrega")

  /**
   * The last argument names the property in Moshi error messages; solicitudId alone uses the
   * primitive int type.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "solicitudId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "descripcion")

  /**
   * Boxed java.lang.Double lets null through; this one adapter serves both pesoKg and
   * valorDeclarado.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "pesoKg")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "fragil")

  /**
   * Caches the reflective constructor lookup; concurrent first calls may each look it up, and the
   * last write is kept.
   */
  @Volatile
  private var constructorRef: Constructor<PaqueteriaDetalle>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("PaqueteriaDetalle").append(')')
  }

  override fun fromJson(reader: JsonReader): PaqueteriaDetalle {
    var solicitudId: Int? = null
    var descripcion: String? = null
    var pesoKg: Double? = null
    var valorDeclarado: Double? = null
    var fragil: Int? = null
    var instrucciones: String? = null
    var destinatarioNombre: String? = null
    var destinatarioTelefono: String? = null
    var codigoEntrega: String? = null
    var estadoEntrega: String? = null
    var fechaEntrega: String? = null
    // All 32 bits start set, and reading the key at option index i clears bit i, so a key present
    // with a JSON null still counts as given.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
             // An explicit null fails here, while an absent key is caught later by
             // missingProperty, so solicitudId has no mask bit.
             solicitudId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("solicitudId",
                 "solicitud_id", reader)
        }
        1 -> {
             descripcion = nullableStringAdapter.fromJson(reader)
             // Example: if only descripcion is read, mask0 ends at 0xfffffffd, with bit 1 cleared
             // and bits 2 to 10 still set.
             mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
             pesoKg = nullableDoubleAdapter.fromJson(reader)
             mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
             valorDeclarado = nullableDoubleAdapter.fromJson(reader)
             mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
             fragil = nullableIntAdapter.fromJson(reader)
             mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
             instrucciones = nullableStringAdapter.fromJson(reader)
             mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
             destinatarioNombre = nullableStringAdapter.fromJson(reader)
             mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
             destinatarioTelefono = nullableStringAdapter.fromJson(reader)
             mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
             codigoEntrega = nullableStringAdapter.fromJson(reader)
             mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
             estadoEntrega = nullableStringAdapter.fromJson(reader)
             mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
             fechaEntrega = nullableStringAdapter.fromJson(reader)
             mask0 = mask0 and 0xfffffbff.toInt()
        }
        -1 -> {
             // Unknown name, skip it.
             reader.skipName()
             // Skipping the value as well leaves the reader at the next name.
             reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff801 has exactly bits 1 to 10 cleared, which happens only when all ten optional keys
    // were read; bit 0 and bits 11 and up are never touched.
    if (mask0 == 0xfffff801.toInt()) {
      return PaqueteriaDetalle(
          solicitudId = solicitudId ?: throw Util.missingProperty("solicitudId", "solicitud_id",
              reader),
          descripcion = descripcion,
          pesoKg = pesoKg,
          valorDeclarado = valorDeclarado,
          fragil = fragil,
          instrucciones = instrucciones,
          destinatarioNombre = destinatarioNombre,
          destinatarioTelefono = destinatarioTelefono,
          codigoEntrega = codigoEntrega,
          estadoEntrega = estadoEntrega,
          fechaEntrega = fechaEntrega
      )
    } else {
      // The signature lists the eleven properties plus an Int mask and a DefaultConstructorMarker,
      // the shape Kotlin gives a constructor with default arguments.
      val localConstructor = constructorRef ?: PaqueteriaDetalle::class.java.getDeclaredConstructor(
          Int::class.javaPrimitiveType, String::class.java, Double::class.javaObjectType,
          Double::class.javaObjectType, Int::class.javaObjectType, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              constructorRef = it
          }
      // Each set mask bit makes the constructor use that parameter's default instead of the passed
      // value; the trailing null fills the marker slot.
      return localConstructor.newInstance(
          solicitudId ?: throw Util.missingProperty("solicitudId", "solicitud_id", reader),
          descripcion,
          pesoKg,
          valorDeclarado,
          fragil,
          instrucciones,
          destinatarioNombre,
          destinatarioTelefono,
          codigoEntrega,
          estadoEntrega,
          fechaEntrega,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PaqueteriaDetalle?) {
    if (value_ == null) {
      // Nullable values must go through nullSafe(), which handles null before this adapter is
      // reached.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every property is written, nulls included, in options order.
    writer.name("solicitud_id")
    intAdapter.toJson(writer, value_.solicitudId)
    writer.name("descripcion")
    nullableStringAdapter.toJson(writer, value_.descripcion)
    writer.name("peso_kg")
    nullableDoubleAdapter.toJson(writer, value_.pesoKg)
    writer.name("valor_declarado")
    nullableDoubleAdapter.toJson(writer, value_.valorDeclarado)
    writer.name("fragil")
    nullableIntAdapter.toJson(writer, value_.fragil)
    writer.name("instrucciones")
    nullableStringAdapter.toJson(writer, value_.instrucciones)
    writer.name("destinatario_nombre")
    nullableStringAdapter.toJson(writer, value_.destinatarioNombre)
    writer.name("destinatario_telefono")
    nullableStringAdapter.toJson(writer, value_.destinatarioTelefono)
    writer.name("codigo_entrega")
    nullableStringAdapter.toJson(writer, value_.codigoEntrega)
    writer.name("estado_entrega")
    nullableStringAdapter.toJson(writer, value_.estadoEntrega)
    writer.name("fecha_entrega")
    nullableStringAdapter.toJson(writer, value_.fechaEntrega)
    writer.endObject()
  }
}
