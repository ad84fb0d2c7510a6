/*
 * Converts ConfigPublicaData to and from JSON with Moshi, sharing one String adapter across the
 * five text fields and using typed adapters for flags and tarifas. fromJson reads keys in any
 * order and clears one mask bit per key seen. It then calls the constructor directly when all
 * seven keys appeared, or else the cached reflective defaults constructor. toJson writes all seven
 * keys in declaration order.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ConfigPublicaDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ConfigPublicaData>() {
  /**
   * selectName returns the position in this list, and the same position is the mask bit each
   * branch clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("nombre_empresa",
      "telefono_soporte", "email_soporte", "app_store_link", "play_store_link", "flags", "tarifas")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "nombreEmpresa")

  /**
   * The value type is the boxed Integer, since a parameterized type needs reference type
   * arguments.
   */
  private val nullableMapOfStringIntAdapter: JsonAdapter<Map<String, Int>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Int::class.javaObjectType), emptySet(), "flags")

  private val nullableListOfTarifaPublicaAdapter: JsonAdapter<List<TarifaPublica>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TarifaPublica::class.java),
      emptySet(), "tarifas")

  /**
   * Looked up lazily on the first read that misses any key, then reused for later reads.
   */
  @Volatile
  private var constructorRef: Constructor<ConfigPublicaData>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ConfigPublicaData").append(')') }

  override fun fromJson(reader: JsonReader): ConfigPublicaData {
    var nombreEmpresa: String? = null
    var telefonoSoporte: String? = null
    var emailSoporte: String? = null
    var appStoreLink: String? = null
    var playStoreLink: String? = null
    var flags: Map<String, Int>? = null
    var tarifas: List<TarifaPublica>? = null
    // Bit n stays set while option n is unseen, marking that parameter for its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          nombreEmpresa = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the JSON value is null, so an explicit null is passed
          // through rather than defaulted; a repeated key overwrites the earlier value.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          telefonoSoporte = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          emailSoporte = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          appStoreLink = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          playStoreLink = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          flags = nullableMapOfStringIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          tarifas = nullableListOfTarifaPublicaAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff80 is -1 with bits 0 through 6 cleared, meaning every key was present. If only
    // "flags" and "tarifas" arrive, the mask is 0xffffff9f, so the five string fields keep bits
    // set and take their null defaults reflectively.
    return if (mask0 == 0xffffff80.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      ConfigPublicaData(
          nombreEmpresa = nombreEmpresa,
          telefonoSoporte = telefonoSoporte,
          emailSoporte = emailSoporte,
          appStoreLink = appStoreLink,
          playStoreLink = playStoreLink,
          flags = flags,
          tarifas = tarifas
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ConfigPublicaData> = this.constructorRef ?:
          ConfigPublicaData::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java,
          String::class.java, Map::class.java, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // The arguments follow the looked-up signature: seven values, then the mask and a null
      // placeholder for the marker parameter.
      localConstructor.newInstance(
          nombreEmpresa,
          telefonoSoporte,
          emailSoporte,
          appStoreLink,
          playStoreLink,
          flags,
          tarifas,
          mask0,
          null
      )
    }
  }

  /**
   * Null values are handed to the adapters, so whether those keys appear in the output depends on
   * the writer's null settings.
   */
  override fun toJson(writer: JsonWriter, value_: ConfigPublicaData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("nombre_empresa")
    nullableStringAdapter.toJson(writer, value_.nombreEmpresa)
    writer.name("telefono_soporte")
    nullableStringAdapter.toJson(writer, value_.telefonoSoporte)
    writer.name("email_soporte")
    nullableStringAdapter.toJson(writer, value_.emailSoporte)
    writer.name("app_store_link")
    nullableStringAdapter.toJson(writer, value_.appStoreLink)
    writer.name("play_store_link")
    nullableStringAdapter.toJson(writer, value_.playStoreLink)
    writer.name("flags")
    nullableMapOfStringIntAdapter.toJson(writer, value_.flags)
    writer.name("tarifas")
    nullableListOfTarifaPublicaAdapter.toJson(writer, value_.tarifas)
    writer.endObject()
  }
}
