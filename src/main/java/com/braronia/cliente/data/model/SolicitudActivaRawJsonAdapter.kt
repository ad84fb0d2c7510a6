/*
 * Converts SolicitudActivaRaw to and from JSON. fromJson matches the four keys by index, skips
 * unknown ones and fails if success is null or absent. It clears one mask bit per optional key
 * seen, then builds the object directly or through the cached default-argument constructor. toJson
 * always writes all four names in a fixed order.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "UNCHECKED_CAST", "ArrayInDataClass")

class SolicitudActivaRawJsonAdapter(moshi: Moshi) : JsonAdapter<SolicitudActivaRaw>() {
  /**
   * The order here fixes the index selectName returns, which the when branches below depend on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "no_active_ride",
      "data", "message")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "success")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "noActiveRide")

  /**
   * With Object as the value type, Moshi's built-in adapters turn nested JSON into maps, lists,
   * strings, Doubles, booleans or null.
   */
  private val nullableMapOfStringNullableAnyAdapter:
      JsonAdapter<Map<String, Any?>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(),
      "data")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  @Volatile
  private var constructorRef: Constructor<SolicitudActivaRaw>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("SolicitudActivaRaw").append(')')
    }

  override fun fromJson(reader: JsonReader): SolicitudActivaRaw {
    var success: Boolean? = null
    var noActiveRide: Boolean? = null
    var data: Map<String, Any?>? = null
    var message: String? = null
    // Bits 1, 2 and 3 stand for noActiveRide, data and message. Each bit is cleared once its key
    // is read, while bit 0 stays set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key repeats, the later value overwrites the earlier one, and an explicit null for
        // success throws here rather than at the end.
        0 -> success = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("success", "success", reader)
        1 -> {
          noActiveRide = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          data = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // When all three optional keys appear, the mask is 0xfffffff1. With only success and data it
    // is 0xfffffffb, so the reflective branch defaults noActiveRide and message.
    return if (mask0 == 0xfffffff1.toInt()) {
      SolicitudActivaRaw(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        noActiveRide = noActiveRide,
        data = data,
        message = message
      )
    } else {
      // This path passes the remaining mask so that the set bits select the parameters to default,
      // and null fills the marker argument.
      val localConstructor = this.constructorRef
          ?: SolicitudActivaRaw::class.java.getDeclaredConstructor(Boolean::class.java, Boolean::class.javaObjectType, Map::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          noActiveRide,
          data,
          message,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SolicitudActivaRaw?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("no_active_ride")
    nullableBooleanAdapter.toJson(writer, value_.noActiveRide)
    writer.name("data")
    nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.data)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
