/*
 * Converts SolicitudResponse to and from JSON. fromJson reads success, message and the nested data
 * object, skips unknown keys and requires a non-null success. A bitmask of seen optional keys
 * picks either the direct constructor or a cached reflective one that applies defaults. toJson
 * writes the three names in a fixed order and rejects a null value.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "UNCHECKED_CAST", "ArrayInDataClass")

class SolicitudResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SolicitudResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success", "message", "data")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  /**
   * Parsing of the nested object is handed to the adapter Moshi supplies for SolicitudBody, so
   * solicitud_id is read there.
   */
  private val nullableSolicitudBodyAdapter: JsonAdapter<SolicitudResponse.SolicitudBody?> =
      moshi.adapter(SolicitudResponse.SolicitudBody::class.java, emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<SolicitudResponse>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SolicitudResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): SolicitudResponse {
    var success: Boolean? = null
    var message: String? = null
    var data: SolicitudResponse.SolicitudBody? = null
    // Bit 1 marks message and bit 2 marks data. Each bit is cleared when its key is read, even
    // with a null value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> success = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("success", "success", reader)
        1 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          data = nullableSolicitudBodyAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // When both message and data are seen, the mask is 0xfffffff9. If only success and message
    // arrive, the mask is 0xfffffffb, and the reflective branch defaults data.
    return if (mask0 == 0xfffffff9.toInt()) {
      SolicitudResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        message = message,
        data = data
      )
    } else {
      // The constructor found by reflection is kept in constructorRef, so later calls skip the
      // lookup. The mask and a null marker follow the three field values.
      val localConstructor = this.constructorRef
          ?: SolicitudResponse::class.java.getDeclaredConstructor(Boolean::class.java, String::class.java, SolicitudResponse.SolicitudBody::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          message,
          data,
          mask0,
          null
      )
    }
  }

  /**
   * A null value throws instead of writing JSON null. Callers needing that behaviour wrap the
   * adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: SolicitudResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("data")
    nullableSolicitudBodyAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
