/*
 * Converts ChatMessage to and from JSON with Moshi, mapping sender_id and created_at to their
 * properties. fromJson requires id, sender_id and message, failing on a null or absent value. It
 * treats created_at as the only optional key and tracks it in a bitmask, which picks between the
 * primary constructor and a cached reflective constructor that applies the default. toJson writes
 * all four keys in order.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ChatMessageJsonAdapter(moshi: Moshi) : JsonAdapter<ChatMessage>() {
  /**
   * selectName returns each key's position in this list, matching the when branches 0 to 3;
   * unknown keys return -1 and are skipped together with their values.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "sender_id", "message",
      "created_at")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "createdAt")

  @Volatile
  private var constructorRef: Constructor<ChatMessage>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ChatMessage)"

  public override fun fromJson(reader: JsonReader): ChatMessage {
    var id: Int? = null
    var senderId: Int? = null
    var message: String? = null
    var createdAt: String? = null
    // Only bit 3 is ever cleared, when created_at is read, even if its value is an explicit null.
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
          // A JSON null for id, sender_id or message throws unexpectedNull at once; a duplicate
          // key overwrites the earlier value.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          senderId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("senderId",
              "sender_id", reader)
        }
        2 -> {
          message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
              "message", reader)
        }
        3 -> {
          createdAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffff7 is -1 with bit 3 cleared, meaning created_at was present; e.g.
    // {"id":1,"sender_id":2,"message":"hi"} leaves mask0 at -1 and takes the else branch.
    if (mask0 == 0xfffffff7.toInt()) {
      return ChatMessage(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        senderId = senderId ?: throw Util.missingProperty("senderId", "sender_id", reader),
        message = message ?: throw Util.missingProperty("message", "message", reader),
        createdAt = createdAt
      )
    } else {
      // The cached constructor receives the mask, so when bit 3 is still set, createdAt gets its
      // declared null default.
      val localConstructorRef = constructorRef
          ?: ChatMessage::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          constructorRef = it
        }
      return localConstructorRef.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          senderId ?: throw Util.missingProperty("senderId", "sender_id", reader),
          message ?: throw Util.missingProperty("message", "message", reader),
          createdAt,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ChatMessage?) {
    // Writing a null ChatMessage throws; callers that need null output must use a nullSafe
    // wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("sender_id")
    intAdapter.toJson(writer, value_.senderId)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("created_at")
    nullableStringAdapter.toJson(writer, value_.createdAt)
    writer.endObject()
  }
}
