/*
 * Maps RatingPendingWrapper to and from a JSON object whose only known key is "pendientes", a list
 * of PendingRating decoded by a parameterized Moshi adapter. fromJson skips other keys and notes
 * in mask0 whether the list appeared. toJson always writes the key, even when the list is null.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RatingPendingWrapperJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RatingPendingWrapper>() {
  private val options: JsonReader.Options = JsonReader.Options.of("pendientes")

  /**
   * Built from List<PendingRating>, so each element goes through the PendingRating adapter that
   * Moshi resolves.
   */
  private val pendientesAdapter: JsonAdapter<List<PendingRating>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PendingRating::class.java),
      emptySet(), "pendientes")

  @Volatile
  private var constructorRef: Constructor<RatingPendingWrapper>? = null

  override fun toString(): String = "GeneratedJsonAdapter(RatingPendingWrapper)"

  override fun fromJson(reader: JsonReader): RatingPendingWrapper {
    var pendientes: List<PendingRating>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          pendientes = pendientesAdapter.fromJson(reader)
          // The one defaulted field owns bit 0: -1 and -2 gives -2.
          mask0 = mask0 and -2
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // When the key is present the constructor is called directly; when it is absent, mask0 stays
    // -1 and the defaults constructor sets pendientes to its null default.
    if (mask0 == -2) {
      return RatingPendingWrapper(
        pendientes = pendientes
      )
    } else {
      val localConstructor = this.constructorRef ?:
          RatingPendingWrapper::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          pendientes,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RatingPendingWrapper?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pendientes")
    pendientesAdapter.toJson(writer, value_.pendientes)
    writer.endObject()
  }
}
