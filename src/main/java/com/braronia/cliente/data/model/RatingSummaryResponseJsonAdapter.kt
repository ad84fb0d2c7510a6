/*
 * Converts RatingSummaryResponse to and from JSON with a required success flag and an optional
 * data object. The data value is parsed and written by the RatingSummary adapter obtained from the
 * Moshi instance, so the summary fields follow that adapter's rules. Parsing uses the same mask
 * scheme as the other adapters, with only bit 1, for data, tracked.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RatingSummaryResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RatingSummaryResponse>() {
  /**
   * Keys outside this list go to the -1 branch and are skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "data")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "success")

  private val nullableRatingSummaryAdapter: JsonAdapter<RatingSummary?> =
      moshi.adapter(RatingSummary::class.java, emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<RatingSummaryResponse>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("RatingSummaryResponse").append(')') }

  override fun fromJson(reader: JsonReader): RatingSummaryResponse {
    var success: Boolean? = null
    var data: RatingSummary? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          success = booleanAdapter.fromJson(reader)
          // success is a primitive Boolean, so a JSON null fails here instead of becoming false.
          if (success == null) {
              throw Util.unexpectedNull("success", "success", reader)
          }
        }
        1 -> {
          data = nullableRatingSummaryAdapter.fromJson(reader)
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
    // 0xfffffffd means data was present; bit 0, for success, is never cleared. The input
    // {"success":true} leaves mask0 at -1 and takes the reflective path, so data gets its default.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RatingSummaryResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        data = data
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      return (this.constructorRef ?:
          RatingSummaryResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          RatingSummary::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it })
          .newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          data,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RatingSummaryResponse?) {
    // Writing a null response needs the nullSafe wrapper, because this adapter handles only
    // non-null values.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("data")
    nullableRatingSummaryAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
