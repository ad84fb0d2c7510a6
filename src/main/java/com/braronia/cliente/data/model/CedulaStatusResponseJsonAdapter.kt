/*
 * Converts CedulaStatusResponse to and from JSON with Moshi. fromJson reads each known key through
 * a delegate adapter and tracks in a bitmask which optional keys appeared. It then builds the
 * object through the primary constructor, or through a cached reflective constructor that applies
 * the declared defaults when any optional key is absent. toJson writes all five keys in a fixed
 * order, using the same delegate adapters that are built once when the adapter is created.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CedulaStatusResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<CedulaStatusResponse>() {
  /**
   * The key order here fixes the indexes selectName returns below, from 0 for success to 4 for
   * message.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "estado",
      "cedula_verificada", "cedula_pendiente", "message")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "estado")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "cedulaVerificada")

  @Volatile
  private var constructorRef: Constructor<CedulaStatusResponse>? = null

  override fun toString(): String = "GeneratedJsonAdapter(CedulaStatusResponse)"

  public override fun fromJson(reader: JsonReader): CedulaStatusResponse {
    var success: Boolean? = null
    var estado: String? = null
    var cedulaVerificada: Boolean? = null
    var cedulaPendiente: Boolean? = null
    var message: String? = null
    // All bits start set, and reading an optional key clears its bit (1 estado, 2
    // cedula_verificada, 3 cedula_pendiente, 4 message), so a bit still set marks a property left
    // to its default.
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
          // An explicit JSON null for success fails here with unexpectedNull, while a missing key
          // fails later with missingProperty; a repeated key overwrites the earlier value.
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success", "success",
              reader)
        }
        1 -> {
          estado = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          cedulaVerificada = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          cedulaPendiente = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
      }
    }
    reader.endObject()
    // 0xffffffe1 is -1 with bits 1 to 4 cleared, so this branch runs only when all four optional
    // keys appeared, even if their values were null.
    if (mask0 == 0xffffffe1.toInt()) {
      return CedulaStatusResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        estado = estado,
        cedulaVerificada = cedulaVerificada,
        cedulaPendiente = cedulaPendiente,
        message = message
      )
    } else {
      // The constructor taking the mask and a marker applies defaults for set bits; e.g. a reply
      // holding only success keeps mask0 at -1, so all four optional properties become null. The
      // lookup is stored for reuse.
      val localConstructorRef = constructorRef
          ?: CedulaStatusResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          String::class.java, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          constructorRef = it
        }
      return localConstructorRef.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          estado,
          cedulaVerificada,
          cedulaPendiente,
          message,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: CedulaStatusResponse?) {
    // Null values are rejected; whether null properties appear as JSON nulls depends on the
    // writer's serializeNulls setting.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("estado")
    nullableStringAdapter.toJson(writer, value_.estado)
    writer.name("cedula_verificada")
    nullableBooleanAdapter.toJson(writer, value_.cedulaVerificada)
    writer.name("cedula_pendiente")
    nullableBooleanAdapter.toJson(writer, value_.cedulaPendiente)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
