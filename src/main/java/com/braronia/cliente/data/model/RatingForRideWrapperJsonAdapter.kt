/*
 * Converts RatingForRideWrapper to and from JSON, handing the calificaciones array to a
 * List<RatingForRideDto> adapter obtained from the Moshi instance. A mask records whether the key
 * appeared, so an absent key falls to the constructor's default.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RatingForRideWrapperJsonAdapter(moshi: Moshi) : JsonAdapter<RatingForRideWrapper>() {
  private val options: JsonReader.Options = JsonReader.Options.of("calificaciones")

  /**
   * List elements are parsed by whatever adapter Moshi resolves for RatingForRideDto.
   */
  private val nullableListOfRatingForRideDtoAdapter:
      JsonAdapter<List<RatingForRideDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RatingForRideDto::class.java), emptySet(),
      "calificaciones")

  @Volatile
  private var constructorRef: Constructor<RatingForRideWrapper>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("RatingForRideWrapper").append(')') 
      }

  override fun fromJson(reader: JsonReader): RatingForRideWrapper? {
    var calificaciones: List<RatingForRideDto>? = null
    // Bit 0 set means calificaciones takes its default; -1 remains only if the key never appears.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> { 
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          calificaciones = nullableListOfRatingForRideDtoAdapter.fromJson(reader)
          // Assigned rather than and-ed because this is the only optional parameter, so a repeated
          // key leaves the same mask.
          mask = 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    // When the key is present, even as JSON null, the plain constructor runs. When it is absent,
    // the defaults constructor runs with bit 0 still set, which also yields null.
    if (mask == 0xfffffffe.toInt()) {
      return RatingForRideWrapper(
        calificaciones = calificaciones,
      )
    } else {
      // Looked up on the first parse that lacks the key, then reused from constructorRef.
      val localConstructor = constructorRef
          ?: RatingForRideWrapper::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          constructorRef = it
          }
      return localConstructor.newInstance(
          calificaciones,
          mask,
          null 
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RatingForRideWrapper?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("calificaciones")
    nullableListOfRatingForRideDtoAdapter.toJson(writer, value_.calificaciones)
    writer.endObject()
  }
}
