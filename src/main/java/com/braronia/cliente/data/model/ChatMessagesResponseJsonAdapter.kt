/*
 * Converts ChatMessagesResponse to and from JSON with Moshi, delegating each key to a per-type
 * adapter built once from the given Moshi. fromJson reads keys in any order and records in a bit
 * mask which defaultable keys were seen. It then calls the constructor directly or calls the
 * cached reflective defaults constructor. toJson always writes the three keys in a fixed order.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChatMessagesResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatMessagesResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success", "messages",
      "message")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "success")

  private val nullableListOfChatMessageAdapter:
      JsonAdapter<List<ChatMessage>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ChatMessage::class.java),
      emptySet(), "messages")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "message")

  /**
   * Filled on the first read that lacks a defaultable key; concurrent first reads may each look it
   * up, and the stored result is reused afterwards.
   */
  @Volatile
  private var constructorRef: Constructor<ChatMessagesResponse>? = null

  /**
   * Capacity 42 is the exact text length: 21 for the prefix, 20 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ChatMessagesResponse").append(')') }

  override fun fromJson(reader: JsonReader): ChatMessagesResponse {
    var success: Boolean? = null
    var messages: List<ChatMessage>? = null
    var message: String? = null
    // Starts with every bit set, and a set bit leaves a parameter to its constructor default;
    // success has no bit, so it must be present.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null fails here, while an absent key fails later with
          // missingProperty.
          success = booleanAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("success", "success", reader)
        }
        1 -> {
          messages = nullableListOfChatMessageAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // Matches -1 with only bits 1 and 2 cleared, so both optional keys were read. With only
    // "messages" present the mask is 0xfffffffd, so the reflective path runs and message takes its
    // default.
    return if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      ChatMessagesResponse(
          success = success ?: throw Util.missingProperty("success", "success", reader),
          messages = messages,
          message = message
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ChatMessagesResponse> =
          this.constructorRef ?:
              ChatMessagesResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
              List::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          messages,
          message,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ChatMessagesResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("messages")
    nullableListOfChatMessageAdapter.toJson(writer, value_.messages)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
