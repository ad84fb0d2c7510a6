/*
 * Converts ReferidoListaResponse to and from a JSON object with keys "success" and "data". The
 * boolean and the list of Invitado are handled by adapters taken from the Moshi instance at
 * construction. While reading, mask0 records whether "data" appeared. If it did not, a reflective
 * constructor is looked up once, cached in constructorRef and called so the class's own default
 * for data applies.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST", "DEPRECATION", "unused")
class ReferidoListaResponseJsonAdapter constructor(
  moshi: Moshi,
) : JsonAdapter<ReferidoListaResponse>() {
  /**
   * Key order fixes the indices selectName returns: 0 for "success", 1 for "data", and -1 for any
   * other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "data")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "success")

  private val nullableListOfInvitadoAdapter: JsonAdapter<List<Invitado>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Invitado::class.java), emptySet(),
      "data")

  /**
   * Filled on the first read that lacks "data". Volatile makes a value stored by one thread
   * visible to others, though concurrent first reads may each repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ReferidoListaResponse>? = null

  override fun toString(): String = buildString(capacity = 43) {
      append("GeneratedJsonAdapter(ReferidoListaResponse)") }

  override fun fromJson(reader: JsonReader): ReferidoListaResponse {
    var success: Boolean? = null
    var data: List<Invitado>? = null
    // Every bit starts set, meaning "use the default". Kotlin's default-argument constructor reads
    // bit 1 (value 2) for the data parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null fails here as an unexpected null, while a key that never appears
          // fails later as a missing property.
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
        }
        1 -> {
          data = nullableListOfInvitadoAdapter.fromJson(reader)
          // If "data" repeats, the last value wins and the mask stays at -3.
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
    // Bit 1 is cleared only when "data" was read, so -3 (0xfffffffd) means every defaulted field
    // was present and the primary constructor applies.
    if (mask0 == 0xfffffffd.toInt()) {
      return ReferidoListaResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        data = data
      )
    }
    val localConstructor = constructorRef ?:
        ReferidoListaResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
        List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it }
    // The trailing null fills the marker parameter. With mask -1 the constructor ignores the null
    // passed for data and uses the declared default.
    return localConstructor.newInstance(
        success ?: throw Util.missingProperty("success", "success", reader),
        data,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: ReferidoListaResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("data")
    nullableListOfInvitadoAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
