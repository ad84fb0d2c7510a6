/*
 * Reads and writes UserDto as a JSON object through Moshi. The delegate adapters come from the
 * supplied Moshi. fromJson matches keys against the options table and stores each value in a local
 * variable. It then builds the object either directly or through a cached reflective constructor,
 * depending on which optional keys appeared. toJson writes all six properties back under the same
 * keys.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserDto>() {
  /**
   * selectName returns an index into this list, and the when branches in fromJson match on that
   * index, so the order here must stay aligned with them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "nombre", "apellido",
      "email", "telefono", "tipo_usuario_id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "nombre")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "apellido")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "tipoUsuarioId")

  @Volatile
  private var constructorRef: Constructor<UserDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(UserDto)"

  override fun fromJson(reader: JsonReader): UserDto {
    var id: Int? = null
    var nombre: String? = null
    var apellido: String? = null
    var email: String? = null
    var telefono: String? = null
    var tipoUsuarioId: Int? = null
    // Every bit starts set, and each optional key that is seen clears the bit at its parameter
    // index (apellido 2, telefono 4, tipoUsuarioId 5). A key present with JSON null still clears
    // its bit, so null is passed instead of the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A repeated key overwrites the earlier value. An explicit null for a required field
        // throws here, while an absent one throws missingProperty after the loop.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> nombre = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("nombre", "nombre", reader)
        2 -> {
          apellido = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> email = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("email", "email", reader)
        4 -> {
          telefono = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          tipoUsuarioId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffcb has only bits 2, 4 and 5 cleared, which means all three optional keys were seen.
    // Example: an object without "telefono" keeps bit 4 set, giving 0xffffffdb, and goes to the
    // reflective branch.
    if (mask0 == 0xffffffcb.toInt()) {
      return UserDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        nombre = nombre ?: throw Util.missingProperty("nombre", "nombre", reader),
        apellido = apellido,
        email = email ?: throw Util.missingProperty("email", "email", reader),
        telefono = telefono,
        tipoUsuarioId = tipoUsuarioId
      )
    } else {
      // The trailing Int and marker parameters select Kotlin's default-argument constructor, which
      // uses the declared default for each parameter whose mask bit is still set.
      val localConstructor: Constructor<UserDto> = this.constructorRef ?:
          UserDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          nombre ?: throw Util.missingProperty("nombre", "nombre", reader),
          apellido,
          email ?: throw Util.missingProperty("email", "email", reader),
          telefono,
          tipoUsuarioId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: UserDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("nombre")
    stringAdapter.toJson(writer, value_.nombre)
    writer.name("apellido")
    nullableStringAdapter.toJson(writer, value_.apellido)
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("telefono")
    nullableStringAdapter.toJson(writer, value_.telefono)
    writer.name("tipo_usuario_id")
    nullableIntAdapter.toJson(writer, value_.tipoUsuarioId)
    writer.endObject()
  }
}
