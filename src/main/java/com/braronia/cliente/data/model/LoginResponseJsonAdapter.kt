/*
 * Converts a login reply between JSON and LoginResponse, handing the nested data object to the
 * LoginData adapter from Moshi. fromJson reads success, message and data, tracks absent optional
 * keys in a bit mask, and picks the direct or the defaults constructor from that mask. toJson
 * writes the three keys in order.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LoginResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LoginResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success", "message", "data")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "message")

  private val nullableLoginDataAdapter: JsonAdapter<LoginResponse.LoginData?> =
      moshi.adapter(LoginResponse.LoginData::class.java, emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<LoginResponse>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("LoginResponse").append(')') }

  override fun fromJson(reader: JsonReader): LoginResponse {
    var success: Boolean? = null
    var message: String? = null
    var data: LoginResponse.LoginData? = null
    // Bit 1 marks message and bit 2 marks data as not yet seen; bit 0 belongs to success, which
    // has no default and is never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // success is a primitive Boolean, so a JSON null is rejected rather than stored.
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
        }
        1 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          data = nullableLoginDataAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 is all ones with bits 1 and 2 cleared, so it is reached only when both the
    // message and data keys appeared.
    if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return LoginResponse(
          success = success ?: throw Util.missingProperty("success", "success", reader),
          message = message,
          data = data
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST", "RedundantSuppression")
      val localConstructor = this.constructorRef ?: LoginResponse::class.java.getDeclaredConstructor(
          Boolean::class.javaPrimitiveType,
          String::class.java,
          LoginResponse.LoginData::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also { this.constructorRef = it }
      // Example: {"success":true} keeps mask0 at -1, so message and data take their null defaults;
      // a missing success throws before the constructor runs.
      return localConstructor.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          message,
          data,
          mask0,
          null
      )
    }
  }

  /**
   * token and user are derived properties, so they are not written; only success, message and data
   * appear.
   */
  override fun toJson(writer: JsonWriter, value_: LoginResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("data")
    nullableLoginDataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
