/*
 * Decodes and encodes SolicitudResponse.SolicitudBody with Moshi, mapping the JSON key
 * solicitud_id to solicitudId. fromJson records in a bit mask whether that key was seen. It then
 * calls the plain constructor if the key was read, and otherwise a reflected defaults constructor
 * that is cached in constructorRef. toJson always writes the single key.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SolicitudResponse_SolicitudBodyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SolicitudResponse.SolicitudBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("solicitud_id")

  /**
   * Uses the boxed Int type, so a JSON null decodes to null instead of failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "solicitudId")

  /**
   * Holds the reflected constructor after its first lookup, so later decodes skip the reflection
   * search.
   */
  @Volatile
  private var constructorRef: Constructor<SolicitudResponse.SolicitudBody>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SolicitudResponse.SolicitudBody)"

  override fun fromJson(reader: JsonReader): SolicitudResponse.SolicitudBody {
    var solicitudId: Int? = null
    // With every bit set, every defaulted parameter is still missing. Reading a key clears its
    // bit, and any bit still set later tells the defaults constructor to use the class default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // solicitudId
          solicitudId = nullableIntAdapter.fromJson(reader)
          // A JSON null also clears the bit, so an explicit null is passed on rather than being
          // replaced by the default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are present.
      return SolicitudResponse.SolicitudBody(
          solicitudId = solicitudId
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<SolicitudResponse.SolicitudBody> =
          this.constructorRef ?:
          SolicitudResponse.SolicitudBody::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // At this point mask0 is still -1, so solicitudId gets the class default, and the trailing
      // null fills the marker slot.
      return localConstructor.newInstance(
          solicitudId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SolicitudResponse.SolicitudBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("solicitud_id")
    nullableIntAdapter.toJson(writer, value_.solicitudId)
    writer.endObject()
  }
}
