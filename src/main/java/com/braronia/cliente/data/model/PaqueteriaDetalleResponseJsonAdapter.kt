/*
 * Converts PaqueteriaDetalleResponse to and from a JSON object with the keys "success" and "data"
 * through Moshi. fromJson reads the object once. It sends each known key to a child adapter built
 * in the constructor and skips any other key. It then builds the result with the plain constructor
 * if "data" appeared, or else with the defaults constructor, which is looked up by reflection and
 * cached in constructorRef. mask0 carries from the read loop to that choice which defaulted
 * parameters were seen.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaqueteriaDetalleResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PaqueteriaDetalleResponse>() {
  /**
   * Each name's position is the index selectName returns, so 0 is success and 1 is data;
   * reordering the names would break the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "data")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "success")

  private val nullablePaqueteriaDetalleAdapter: JsonAdapter<PaqueteriaDetalle?> =
      moshi.adapter(PaqueteriaDetalle::class.java, emptySet(), "data")

  /**
   * Filled on first use; volatile so other threads see the stored reference, and a race between
   * threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<PaqueteriaDetalleResponse>? = null

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("PaqueteriaDetalleResponse").append(')') }

  override fun fromJson(reader: JsonReader): PaqueteriaDetalleResponse {
    var success: Boolean? = null
    var data: PaqueteriaDetalle? = null
    // A set bit i means constructor parameter i takes its default; every bit starts set, and bit 1
    // (value 2) stands for data.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // success
          success = booleanAdapter.fromJson(reader)
          // A null for the required success field fails the read at once, naming the field and
          // JSON path.
          if (success == null) {
              throw Util.unexpectedNull("success", "success", reader)
          }
        }1 -> {
          // data
          data = nullablePaqueteriaDetalleAdapter.fromJson(reader)
          // mark the defaulted parameter as present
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
    // True only if bit 1 was cleared, so data appeared, even as an explicit null; {"success":true}
    // leaves mask0 at -1 and goes to the reflective branch.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PaqueteriaDetalleResponse(
          success = success ?: throw Util.missingProperty("success", "success", reader),
          data = data
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PaqueteriaDetalleResponse> =
        this.constructorRef ?: PaqueteriaDetalleResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, PaqueteriaDetalle::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
      // A missing success throws before this call, and the mask tells the constructor which
      // parameters to fill with their defaults.
      return localConstructor.newInstance(
          /* success = */success ?: throw Util.missingProperty("success", "success", reader),
          /* data = */data,
          /* mask0 = */mask0,
          /* DefaultConstructorMarker = */null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PaqueteriaDetalleResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    // Whether a null data value still writes this key depends on the writer's serializeNulls
    // setting.
    writer.name("data")
    nullablePaqueteriaDetalleAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
