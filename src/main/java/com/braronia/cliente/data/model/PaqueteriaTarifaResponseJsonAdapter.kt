/*
 * Converts PaqueteriaTarifaResponse to and from a JSON object holding success and data. The nested
 * data object is handed to the adapter Moshi supplies for PaqueteriaTarifaInfo. While reading,
 * mask0 records whether data appeared. If it did, the plain constructor runs; if not, the defaults
 * constructor, found once by reflection and kept in constructorRef, applies the null default for
 * data. A missing success fails the read, and unknown keys are skipped.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaqueteriaTarifaResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PaqueteriaTarifaResponse>() {
  /**
   * Index 0 is success and index 1 is data, matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "data")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "success")

  /**
   * Nullable so that an explicit JSON null for data is accepted.
   */
  private val nullablePaqueteriaTarifaInfoAdapter: JsonAdapter<PaqueteriaTarifaInfo?> =
      moshi.adapter(PaqueteriaTarifaInfo::class.java, emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<PaqueteriaTarifaResponse>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("PaqueteriaTarifaResponse").append(')') }

  override fun fromJson(reader: JsonReader): PaqueteriaTarifaResponse {
    var success: Boolean? = null
    var data: PaqueteriaTarifaInfo? = null
    // Every bit starts set; clearing bit 1 (value 2) marks data as present.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // success
          success = booleanAdapter.fromJson(reader)
          // A null success stops the read at once, naming the field and JSON path.
          if (success == null) {
              throw Util.unexpectedNull("success", "success", reader)
          }
        }1 -> {
          // data
          data = nullablePaqueteriaTarifaInfoAdapter.fromJson(reader)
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
    // An explicit "data": null also clears the bit, so it takes this direct path with data set to
    // null.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PaqueteriaTarifaResponse(
          success = success ?: throw Util.missingProperty("success", "success", reader),
          data = data
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PaqueteriaTarifaResponse> =
        this.constructorRef ?: PaqueteriaTarifaResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, PaqueteriaTarifaInfo::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
      // Reached when data was absent: mask0 is still -1, so bit 1 is set and the constructor
      // substitutes null for data.
      return localConstructor.newInstance(
          /* success = */success ?: throw Util.missingProperty("success", "success", reader),
          /* data = */data,
          /* mask0 = */mask0,
          /* DefaultConstructorMarker = */null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PaqueteriaTarifaResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // With data null, whether the data key is emitted depends on the writer's serializeNulls
    // setting.
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("data")
    nullablePaqueteriaTarifaInfoAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
