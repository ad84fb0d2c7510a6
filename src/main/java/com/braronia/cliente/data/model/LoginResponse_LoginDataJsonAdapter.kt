/*
 * Maps the data object inside a login reply to LoginResponse.LoginData and back; both of its keys
 * are optional. fromJson clears one mask bit per key it sees. It uses the plain constructor only
 * when both keys arrived, and otherwise a defaults constructor found by reflection and cached in
 * constructorRef.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LoginResponse_LoginDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LoginResponse.LoginData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token", "user")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "token")

  private val nullableUserDtoAdapter: JsonAdapter<UserDto?> =
      moshi.adapter(UserDto::class.java, emptySet(), "user")

  @Volatile
  private var constructorRef: Constructor<LoginResponse.LoginData>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("LoginResponse.LoginData").append(')') }

  override fun fromJson(reader: JsonReader): LoginResponse.LoginData {
    var token: String? = null
    var user: UserDto? = null
    // Bit 0 tracks token and bit 1 tracks user; a bit left set makes the defaults constructor use
    // null for that parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          token = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // The user object is decoded by whatever UserDto adapter Moshi supplies.
          user = nullableUserDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc has bits 0 and 1 cleared; for example {"token":"x"} leaves mask0 at 0xfffffffe,
    // so the reflective branch runs with user defaulted.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return LoginResponse.LoginData(
          token = token,
          user = user
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST", "RedundantSuppression")
      val localConstructor = this.constructorRef ?: LoginResponse.LoginData::class.java.getDeclaredConstructor(
          String::class.java,
          UserDto::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also { this.constructorRef = it }
      // The trailing null fills the marker parameter that sets this constructor's signature apart.
      return localConstructor.newInstance(
          token,
          user,
          mask0,
          null
      )
    }
  }

  /**
   * Both names are always emitted to the writer in this order, and null values are handed to the
   * nullable adapters.
   */
  override fun toJson(writer: JsonWriter, value_: LoginResponse.LoginData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    nullableStringAdapter.toJson(writer, value_.token)
    writer.name("user")
    nullableUserDtoAdapter.toJson(writer, value_.user)
    writer.endObject()
  }
}
