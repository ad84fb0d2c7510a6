/*
 * Converts ReferidoStatsResponse to and from JSON with a required success flag and an optional
 * data object, which is parsed by the adapter Moshi supplies for ReferidoStatsData. success is
 * kept in a nullable local so its absence can be detected after the loop. Only data has a default,
 * so only bit 1 of the mask is used.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReferidoStatsResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ReferidoStatsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success", "data")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "success")

  private val nullableReferidoStatsDataAdapter: JsonAdapter<ReferidoStatsData?> =
      moshi.adapter(ReferidoStatsData::class.java, emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<ReferidoStatsResponse>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ReferidoStatsResponse)"

  override fun fromJson(reader: JsonReader): ReferidoStatsResponse {
    var success: Boolean? = null
    var data: ReferidoStatsData? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for success fails at once, while a missing key fails later through
          // missingProperty.
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
        }
        1 -> {
          data = nullableReferidoStatsDataAdapter.fromJson(reader)
          // Assigning instead of clearing gives the same value because bit 1 is the only bit this
          // mask tracks: present data yields 0xfffffffd.
          mask0 = 0xfffffffd.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // When data was absent the mask stays -1, and the reflective constructor supplies the declared
    // null default for data.
    if (mask0 == 0xfffffffd.toInt()) {
      return ReferidoStatsResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        data = data,
      )
    } else {
      // The lookup uses primitive boolean and int to match the constructor signature, with the
      // marker as the last parameter.
      val localConstructor: Constructor<ReferidoStatsResponse> = this.constructorRef ?:
          ReferidoStatsResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          ReferidoStatsData::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          data,
          mask0,
          null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ReferidoStatsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("data")
    nullableReferidoStatsDataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
