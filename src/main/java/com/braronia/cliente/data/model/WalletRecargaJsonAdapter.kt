/*
 * Converts between JSON objects and WalletRecarga using Moshi. fromJson walks the object's names
 * through the options table and reads each value with a per-type adapter. It also records in a bit
 * mask which optional fields appeared, and that mask then picks either the plain constructor or a
 * cached constructor that fills in defaults. toJson writes all six fields in a fixed order.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class WalletRecargaJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WalletRecarga>() {
  /**
   * selectName returns the position in this list, and the when branches in fromJson match on it,
   * so reordering these names would route values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "monto", "banco",
      "referencia", "estado", "fecha_solic")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "id")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "monto")

  /**
   * One nullable String adapter is shared by all four optional text fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "banco")

  @Volatile
  private var constructorRef: Constructor<WalletRecarga>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("WalletRecarga").append(')') }

  override fun fromJson(reader: JsonReader): WalletRecarga {
    var id: Int? = null
    var monto: Double? = null
    var banco: String? = null
    var referencia: String? = null
    var estado: String? = null
    var fechaSolicitud: String? = null
    // The mask starts with all 32 bits set. Each optional field that is read clears the bit
    // matching its constructor parameter position (banco is bit 2, fechaSolicitud bit 5), and a
    // bit still set later means use the declared default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for id fails here with unexpectedNull, whereas an absent id fails only after
        // the loop with missingProperty.
        0 -> {
            // kotlin.Int? -> kotlin.Int
            id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
            // kotlin.Double? -> kotlin.Double
            monto = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("monto", "monto", reader)
        }
        2 -> {
            // kotlin.String? -> kotlin.String?
            banco = nullableStringAdapter.fromJson(reader)
            // The bit is cleared even when the value is JSON null, so an explicit null is passed
            // on instead of the default.
            mask0 = mask0 and 0xFFFFFFFB.toInt()
        }
        3 -> {
            // kotlin.String? -> kotlin.String?
            referencia = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xFFFFFFF7.toInt()
        }
        4 -> {
            // kotlin.String? -> kotlin.String?
            estado = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xFFFFFFEF.toInt()
        }
        5 -> {
            // kotlin.String? -> kotlin.String?
            fechaSolicitud = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xFFFFFFDF.toInt()
        }
        -1 -> {
          // Unknown name, skip.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFC3 has bits 2 through 5 clear, so this holds only when all four optional names
    // appeared; for example, with only banco missing, mask0 is 0xFFFFFFC7 and the else path runs.
    return if (mask0 == 0xFFFFFFC3.toInt()) {
      WalletRecarga(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        monto = monto ?: throw Util.missingProperty("monto", "monto", reader),
        banco = banco,
        referencia = referencia,
        estado = estado,
        fechaSolicitud = fechaSolicitud
      )
    } else {
      // This constructor takes the six values plus the mask and a marker, and it substitutes the
      // declared default for every parameter whose bit is still set.
      @Suppress("UNCHECKED_CAST", "RedundantSuppression")
      val localConstructor = this.constructorRef ?:
          WalletRecarga::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Double::class.javaPrimitiveType, String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
          }
      // id and monto are still checked here because their bits stay set but they have no defaults
      // to fall back on.
      localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        monto ?: throw Util.missingProperty("monto", "monto", reader),
        banco,
        referencia,
        estado,
        fechaSolicitud,
        mask0,
        /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: WalletRecarga?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }

      // Fields are written with the same names the options table reads, fecha_solic included, so
      // output from here maps back to the same fields in fromJson.
      writer.beginObject()
      writer.name("id")
      intAdapter.toJson(writer, value_.id)
      writer.name("monto")
      doubleAdapter.toJson(writer, value_.monto)
      writer.name("banco")
      nullableStringAdapter.toJson(writer, value_.banco)
      writer.name("referencia")
      nullableStringAdapter.toJson(writer, value_.referencia)
      writer.name("estado")
      nullableStringAdapter.toJson(writer, value_.estado)
      writer.name("fecha_solic")
      nullableStringAdapter.toJson(writer, value_.fechaSolicitud)
      writer.endObject()
  }
}
