/*
 * Converts RatingPendingResponse to and from a JSON object with "success" and "data" keys through
 * Moshi. Parsing loops over names in any order, discards unknown ones and demands a non-null
 * success. It tracks in mask0 whether data was seen, which decides between the direct constructor
 * and a reflective constructor that applies defaults. Writing emits both keys, with data possibly
 * written as null.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RatingPendingResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RatingPendingResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success", "data")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "success")

  private val ratingPendingWrapperAdapter: JsonAdapter<RatingPendingWrapper?> =
      moshi.adapter(RatingPendingWrapper::class.java, emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<RatingPendingResponse>? = null

  override fun toString(): String = "GeneratedJsonAdapter(RatingPendingResponse)"

  override fun fromJson(reader: JsonReader): RatingPendingResponse {
    var success: Boolean? = null
    var data: RatingPendingWrapper? = null
    // Bits left set mark defaulted parameters still to fill; data owns bit 1, and success has no
    // default, so it has no bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          success = booleanAdapter.fromJson(reader)
          if (success == null) {
            throw Util.unexpectedNull("success", "success", reader)
          }
        }
        1 -> {
          data = ratingPendingWrapperAdapter.fromJson(reader)
          // Example: -1 and -3 = -3, so a present data key clears its bit whether its value is
          // null or not.
          mask0 = mask0 and -3
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only -3 means no parameter needs a default, which lets the primary constructor run without
    // reflection.
    if (mask0 == -3) {
      return RatingPendingResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        data = data
      )
    } else {
      // The lookup usually runs once per adapter, since later calls reuse constructorRef.
      val localConstructor = this.constructorRef ?:
          RatingPendingResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          RatingPendingWrapper::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          data,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RatingPendingResponse?) {
    if (value_ == null) {
      // Null top-level values are refused; callers that need them must wrap the adapter with
      // nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("data")
    ratingPendingWrapperAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
