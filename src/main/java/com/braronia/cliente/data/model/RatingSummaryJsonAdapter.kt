/*
 * Converts RatingSummary to and from JSON with the keys promedio, total and distribucion, all
 * optional and nullable. fromJson clears one mask0 bit for each key it sees. When all three keys
 * were present it calls the constructor directly; otherwise it passes the mask to a reflectively
 * found defaults constructor cached in constructorRef. toJson always writes the three keys in the
 * same order.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RatingSummaryJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RatingSummary>() {
  private val options: JsonReader.Options = JsonReader.Options.of("promedio", "total", "distribucion")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(),
      "promedio")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "total")

  /**
   * The parameterized Map<String, Int> type keeps the key and value types for the delegate, which
   * the raw Map class used in the constructor lookup cannot carry.
   */
  private val nullableMapOfStringIntAdapter: JsonAdapter<Map<String, Int>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Int::class.javaObjectType), emptySet(), "distribucion")

  @Volatile
  private var constructorRef: Constructor<RatingSummary>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("RatingSummary").append(')') }

  override fun fromJson(reader: JsonReader): RatingSummary {
    var promedio: Double? = null
    var total: Int? = null
    var distribucion: Map<String, Int>? = null
    // Bit 0 tracks promedio, bit 1 tracks total and bit 2 tracks distribucion. An explicit JSON
    // null still clears its bit, so the null is kept instead of the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          promedio = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          total = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          distribucion = nullableMapOfStringIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested objects or arrays, so the loop
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means all three low bits are cleared. An empty object leaves mask0 at -1, so
    // every field takes its default; with only promedio and total, mask0 is 0xfffffffc and only
    // distribucion is defaulted.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RatingSummary(
        promedio = promedio,
        total = total,
        distribucion = distribucion
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      return (this.constructorRef ?: RatingSummary::class.java.getDeclaredConstructor(
          Double::class.javaObjectType,
          Int::class.javaObjectType, Map::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }).newInstance(
          promedio,
          total,
          distribucion,
          mask0,
          null
          )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RatingSummary?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("promedio")
    nullableDoubleAdapter.toJson(writer, value_.promedio)
    writer.name("total")
    nullableIntAdapter.toJson(writer, value_.total)
    writer.name("distribucion")
    nullableMapOfStringIntAdapter.toJson(writer, value_.distribucion)
    writer.endObject()
  }
}
