/*
 * Converts registration replies between JSON and RegisterResponse. fromJson reads keys in any
 * order, skips unknown keys and requires a non-null success. A bitmask records whether message
 * appeared, and that choice decides between the plain constructor and a cached reflective one that
 * fills in defaults. toJson writes success and then message.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "UNCHECKED_CAST", "ArrayInDataClass")

class RegisterResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RegisterResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success", "message")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  @Volatile
  private var constructorRef: Constructor<RegisterResponse>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("RegisterResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): RegisterResponse {
    var success: Boolean? = null
    var message: String? = null
    // Every bit starts set. Bit 1 is cleared when message is read, even when its value is an
    // explicit null. Bit 0, which belongs to success, is never cleared because success has no
    // default.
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
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask equals 0xfffffffd only when message appeared, so both arguments are known. For
    // {"success":true} alone the mask stays -1, and the else branch lets message take its default.
    return if (mask0 == 0xfffffffd.toInt()) {
      RegisterResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        message = message
      )
    } else {
      // The default-argument constructor is looked up once and kept in the volatile field. Two
      // first calls racing may each look it up and store it.
      val localConstructor = this.constructorRef
          ?: RegisterResponse::class.java.getDeclaredConstructor(Boolean::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          message,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RegisterResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
