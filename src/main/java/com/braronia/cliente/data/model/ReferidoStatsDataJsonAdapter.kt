/*
 * Converts ReferidoStatsData to and from a JSON object with the keys codigo and stats, passing
 * each value to a nested Moshi adapter. fromJson records in a bit mask which keys appeared and
 * uses the plain constructor only when both did. Otherwise it goes through a reflective
 * constructor that applies the class defaults; that constructor is looked up once and cached in
 * constructorRef.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReferidoStatsDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ReferidoStatsData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("codigo", "stats")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "codigo")

  private val nullableReferidoStatsInnerAdapter:
      JsonAdapter<ReferidoStatsInner?> = moshi.adapter(ReferidoStatsInner::class.java, emptySet(),
      "stats")

  @Volatile
  private var constructorRef: Constructor<ReferidoStatsData>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ReferidoStatsData)"

  override fun fromJson(reader: JsonReader): ReferidoStatsData {
    var codigo: String? = null
    var stats: ReferidoStatsInner? = null
    // Bit 0 stands for codigo and bit 1 for stats; a bit still set after the loop means that key
    // never appeared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          codigo = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even for a JSON null, so an explicit null replaces the default
          // while a missing key keeps it.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          stats = nullableReferidoStatsInnerAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffc.toInt()) {
      return ReferidoStatsData(
        codigo = codigo,
        stats = stats,
      )
    } else {
      val localConstructor: Constructor<ReferidoStatsData> = this.constructorRef ?:
          ReferidoStatsData::class.java.getDeclaredConstructor(String::class.java,
          ReferidoStatsInner::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Example: if only codigo is present the mask is 0xfffffffe, so the constructor uses the
      // default for stats; the trailing null fills the marker parameter.
      return localConstructor.newInstance(
        codigo,
        stats,
        mask0,
        null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ReferidoStatsData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("codigo")
    nullableStringAdapter.toJson(writer, value_.codigo)
    writer.name("stats")
    nullableReferidoStatsInnerAdapter.toJson(writer, value_.stats)
    writer.endObject()
  }
}
