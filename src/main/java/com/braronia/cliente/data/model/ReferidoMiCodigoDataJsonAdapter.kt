/*
 * Reads and writes ReferidoMiCodigoData as a JSON object with a required string "codigo" and an
 * optional string "link". It uses two string adapters from Moshi, and only the "codigo" path
 * rejects null. During reading, mask0 records whether "link" was present. If it was, the data
 * class is built directly; otherwise a cached reflective constructor receives the mask so link
 * takes its declared default.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST", "DEPRECATION", "unused")
class ReferidoMiCodigoDataJsonAdapter constructor(
  moshi: Moshi,
) : JsonAdapter<ReferidoMiCodigoData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("codigo", "link")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "codigo")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "link")

  @Volatile
  private var constructorRef: Constructor<ReferidoMiCodigoData>? = null

  override fun toString(): String = buildString(capacity = 42) {
      append("GeneratedJsonAdapter(ReferidoMiCodigoData)") }

  override fun fromJson(reader: JsonReader): ReferidoMiCodigoData {
    var codigo: String? = null
    var link: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here is reported as an unexpected null, not as a missing property.
          codigo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("codigo", "codigo",
              reader)
        }
        1 -> {
          // Null is accepted here. Clearing bit 1 (value 2) turns -1 into -3 and marks link as
          // supplied.
          link = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value leaves the reader on the next key, so extra
          // fields in the input do not stop parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal to -3 only when "link" appeared, so the plain constructor can take link as read,
    // including an explicit null.
    if (mask0 == 0xfffffffd.toInt()) {
      return ReferidoMiCodigoData(
        codigo = codigo ?: throw Util.missingProperty("codigo", "codigo", reader),
        link = link
      )
    }
    // The parameter types (String, String, int mask, marker) must match the default-argument
    // constructor, or getDeclaredConstructor throws NoSuchMethodException.
    val localConstructor = constructorRef ?:
        ReferidoMiCodigoData::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it }
    return localConstructor.newInstance(
        codigo ?: throw Util.missingProperty("codigo", "codigo", reader),
        link,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: ReferidoMiCodigoData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("codigo")
    stringAdapter.toJson(writer, value_.codigo)
    writer.name("link")
    // The "link" name is written even when link is null, so the writer's own settings decide how
    // that null appears.
    nullableStringAdapter.toJson(writer, value_.link)
    writer.endObject()
  }
}
