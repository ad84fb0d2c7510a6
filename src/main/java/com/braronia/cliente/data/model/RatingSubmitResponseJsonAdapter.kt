/*
 * Converts RatingSubmitResponse to and from JSON objects with the keys success, message and
 * already_rated. fromJson reads the keys in any order into locals and records in mask0 which
 * defaulted parameters arrived. It then calls either the plain constructor or a cached reflective
 * defaults constructor. toJson writes the three keys in a fixed order through delegate adapters
 * that are built once in the constructor.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RatingSubmitResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RatingSubmitResponse>() {
  /**
   * selectName returns a key's index in this list (0 success, 1 message, 2 already_rated) or -1,
   * so this order must match the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "message",
      "already_rated")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "alreadyRated")

  /**
   * The constructor is looked up on first need and then reused; a race between threads only
   * repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<RatingSubmitResponse>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("RatingSubmitResponse").append(')') }

  override fun fromJson(reader: JsonReader): RatingSubmitResponse {
    var success: Boolean? = null
    var message: String? = null
    var alreadyRated: Boolean? = null
    // Every bit starts set, and a cleared bit marks a defaulted parameter whose key was present,
    // even when its value was a JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          success = booleanAdapter.fromJson(reader)
          // A JSON null for success is rejected here, while an absent key is caught only after the
          // loop by missingProperty.
          if (success == null) {
              throw Util.unexpectedNull("success", "success", reader)
          }
        }
        1 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          alreadyRated = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 means bits 1 and 2 are both cleared. With only success and message in the input,
    // mask0 is 0xfffffffd and bit 2 stays set, so the reflective path lets alreadyRated take its
    // default.
    if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RatingSubmitResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        message = message,
        alreadyRated = alreadyRated
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      return (this.constructorRef ?:
          RatingSubmitResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          String::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it })
          .newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          message,
          alreadyRated,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RatingSubmitResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("already_rated")
    nullableBooleanAdapter.toJson(writer, value_.alreadyRated)
    writer.endObject()
  }
}
