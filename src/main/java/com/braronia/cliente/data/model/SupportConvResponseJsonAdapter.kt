/*
 * Hand-written Moshi adapter that turns SupportConvResponse to and from JSON. fromJson matches
 * each key against the options table and parses its value with a per-type delegate adapter. It
 * records in a bitmask which defaultable properties were seen, then builds the object with the
 * primary constructor if all were present, or otherwise with a cached reflective defaults
 * constructor. toJson writes the three keys in a fixed order.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupportConvResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SupportConvResponse>() {
  /**
   * The order of these keys sets the indexes that selectName returns, so any change here must be
   * matched in the when branches of fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "conversation_id",
      "message")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "success")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "conversationId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  /**
   * Looked up lazily the first time the defaults path runs; if two threads race, the reflection
   * lookup just runs twice.
   */
  @Volatile
  private var constructorRef: Constructor<SupportConvResponse>? = null

  /**
   * 41 is exactly the length of GeneratedJsonAdapter(SupportConvResponse).
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("SupportConvResponse").append(')') }

  override fun fromJson(reader: JsonReader): SupportConvResponse {
    var success: Boolean? = null
    var conversationId: Int? = null
    var message: String? = null
    // All bits start set; bit n is cleared when constructor parameter n is read, and any bit left
    // set makes the defaults constructor use that parameter's declared default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for success throws here, while a missing key throws missingProperty after
        // the loop; a repeated key keeps its last value.
        0 -> success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
            "success", reader)
        1 -> {
          conversationId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 is -1 with bits 1 and 2 cleared. If only conversation_id was sent, the mask is
    // 0xfffffffd, so message takes the defaults path and becomes null.
    return if (mask0 == 0xfffffff9.toInt()) {
      // Every optional property was present, so no defaults are needed
      SupportConvResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        conversationId = conversationId,
        message = message
      )
    } else {
      // Some properties were absent: the synthetic defaults constructor fills them in from the mask
      val localConstructor = this.constructorRef ?:
          SupportConvResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
              Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          conversationId,
          message,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SupportConvResponse?) {
    if (value_ == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("conversation_id")
    nullableIntAdapter.toJson(writer, value_.conversationId)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
