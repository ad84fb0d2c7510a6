/*
 * Reads and writes RatingGetForRideResponse as a JSON object with "success" and "data" keys
 * through Moshi. fromJson accepts keys in any order, skips unknown ones and rejects a null or
 * missing success. It records in a bitmask whether data appeared, and that mask picks between the
 * plain constructor and a cached reflective one that fills in defaults. toJson always writes both
 * keys.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RatingGetForRideResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RatingGetForRideResponse>() {
  /**
   * selectName returns the index in this list, so 0 is success and 1 is data.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "data")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "success")

  private val ratingForRideWrapperAdapter: JsonAdapter<RatingForRideWrapper?> =
      moshi.adapter(RatingForRideWrapper::class.java, emptySet(), "data")

  /**
   * Caches the defaults constructor; volatile so other threads see it, and a race only repeats the
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<RatingGetForRideResponse>? = null

  override fun toString(): String = "GeneratedJsonAdapter(RatingGetForRideResponse)"

  override fun fromJson(reader: JsonReader): RatingGetForRideResponse {
    var success: Boolean? = null
    var data: RatingForRideWrapper? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          success = booleanAdapter.fromJson(reader)
          if (success == null) {
            // A JSON null here fails at once, while an absent key fails later through
            // missingProperty.
            throw Util.unexpectedNull("success", "success", reader)
          }
        }
        1 -> {
          data = ratingForRideWrapperAdapter.fromJson(reader)
          // Marks data as read even when its value is null: -1 and -3 clears bit 1, giving -3.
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
    if (mask0 == -3) {
      return RatingGetForRideResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        data = data
      )
    } else {
      // If data was absent, mask0 stays -1, and the defaults constructor, passed the mask and a
      // null marker, applies the default for data.
      val localConstructor = this.constructorRef ?:
          RatingGetForRideResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          RatingForRideWrapper::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          data,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter,
      value_: RatingGetForRideResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("data")
    ratingForRideWrapperAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
