/*
 * Reads and writes ViajesRaw as a JSON object through Moshi. fromJson requires "success" and skips
 * unknown keys. It records in a bit mask which of the two optional keys appeared and calls the
 * plain constructor only when both did; otherwise it passes the mask to a cached default-argument
 * constructor. toJson writes the three properties back under the same keys.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ViajesRawJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ViajesRaw>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success", "data", "message")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "success")

  /**
   * Rows stay untyped maps. Under Moshi's standard handling of Any, JSON numbers inside them come
   * back as Double and nested objects come back as maps.
   */
  private val nullableListOfMapOfStringNullableAnyAdapter:
      JsonAdapter<List<Map<String, Any?>>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)), emptySet(), "data")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  @Volatile
  private var constructorRef: Constructor<ViajesRaw>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ViajesRaw)"

  override fun fromJson(reader: JsonReader): ViajesRaw {
    var success: Boolean? = null
    var data: List<Map<String, Any?>>? = null
    var message: String? = null
    // Bit 1 marks data as absent and bit 2 marks message as absent. A key present with JSON null
    // clears its bit and yields null, not the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> success = booleanAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("success", "success", reader)
        1 -> {
          data = nullableListOfMapOfStringNullableAnyAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 has every bit set except 1 and 2, so both optional keys were seen. Example:
    // {"success":true} leaves the mask at -1 and takes the reflective branch, where data and
    // message get their declared defaults.
    if (mask0 == 0xfffffff9.toInt()) {
      return ViajesRaw(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        data = data,
        message = message
      )
    } else {
      // The constructor is built once on first need and then cached; its Int and marker parameters
      // select Kotlin's default-argument constructor.
      val localConstructor: Constructor<ViajesRaw> = this.constructorRef ?:
          ViajesRaw::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          List::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          data,
          message,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ViajesRaw?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("data")
    nullableListOfMapOfStringNullableAnyAdapter.toJson(writer, value_.data)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
