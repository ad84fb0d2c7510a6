/*
 * Converts ReferidoMiCodigoResponse to and from JSON, where "success" is a required boolean and
 * "data" is a nested ReferidoMiCodigoData object. Parsing of that nested object is handed to the
 * adapter Moshi supplies for the class. The read loop fills local variables first. It then calls
 * the constructor directly when "data" was seen, or falls back to a cached reflective constructor
 * that takes a bit mask so data defaults to null.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST", "DEPRECATION", "unused")
class ReferidoMiCodigoResponseJsonAdapter constructor(
  moshi: Moshi,
) : JsonAdapter<ReferidoMiCodigoResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success", "data")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "success")

  /**
   * The nested adapter parses "codigo" and "link". A JSON null for "data" yields null here rather
   * than an error.
   */
  private val nullableReferidoMiCodigoDataAdapter: JsonAdapter<ReferidoMiCodigoData?> =
      moshi.adapter(ReferidoMiCodigoData::class.java, emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<ReferidoMiCodigoResponse>? = null

  override fun toString(): String = buildString(capacity = 46) {
      append("GeneratedJsonAdapter(ReferidoMiCodigoResponse)") }

  override fun fromJson(reader: JsonReader): ReferidoMiCodigoResponse {
    var success: Boolean? = null
    var data: ReferidoMiCodigoData? = null
    // All bits start set, and only bit 1 (data) is ever cleared, so the mask ends as either -1 or
    // -3.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
        }
        1 -> {
          data = nullableReferidoMiCodigoDataAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"success":true,"data":{...}} ends with mask -3 and takes this branch, while
    // {"success":true} keeps -1 and goes through reflection.
    if (mask0 == 0xfffffffd.toInt()) {
      return ReferidoMiCodigoResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        data = data
      )
    }
    val localConstructor = constructorRef ?:
        ReferidoMiCodigoResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
        ReferidoMiCodigoData::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    // Passing mask0 = -1 with data null tells the constructor to apply the default for data. The
    // last null is the marker argument.
    return localConstructor.newInstance(
        success ?: throw Util.missingProperty("success", "success", reader),
        data,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: ReferidoMiCodigoResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("data")
    nullableReferidoMiCodigoDataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
