/*
 * Converts ConfigPublicaResponse to and from a JSON object with the keys "success" and "data".
 * fromJson reads the object in one pass and records in mask0 whether data appeared. It then calls
 * the plain constructor, or a default-argument constructor that is found by reflection and cached.
 * toJson writes both keys in fixed order; success is required, while data may be absent or null.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/** Moshi adapter for [ConfigPublicaResponse]. */
class ConfigPublicaResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ConfigPublicaResponse>() {

    @Volatile private var constructorRef: Constructor<ConfigPublicaResponse>? = null

    private val options: JsonReader.Options =
        JsonReader.Options.of("success", "data")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "success")
    private val nullableConfigPublicaDataAdapter: JsonAdapter<ConfigPublicaData?> =
        moshi.adapter(ConfigPublicaData::class.java, emptySet(), "data")

    override fun toString(): String = "GeneratedJsonAdapter(ConfigPublicaResponse)"

    override fun fromJson(reader: JsonReader): ConfigPublicaResponse {
        var success: Boolean? = null
        var data: ConfigPublicaData? = null
        // Bit n stands for constructor parameter n. Starting at -1 sets every bit, meaning "use
        // the default", and reading data clears bit 1.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> success = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("success", "success", reader)
                1 -> { data = nullableConfigPublicaDataAdapter.fromJson(reader); mask0 = mask0 and 0xFFFFFFFD.toInt() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // This holds only when data was present, even as JSON null. Example: {"success":true}
        // leaves mask0 at -1, so the reflective path runs and data takes its declared default.
        if (mask0 == 0xFFFFFFFD.toInt()) {
            return ConfigPublicaResponse(
                success = success ?: throw Util.missingProperty("success", "success", reader),
                data = data,
            )
        }
        val localCtor = constructorRef
            ?: (ConfigPublicaResponse::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType, ConfigPublicaData::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it })
        // If no success key was read, missingProperty is thrown before the constructor is invoked.
        return localCtor.newInstance(
            success ?: throw Util.missingProperty("success", "success", reader),
            data, mask0, null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ConfigPublicaResponse?) {
        if (value_ == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.beginObject()
        writer.name("success"); booleanAdapter.toJson(writer, value_.success)
        writer.name("data"); nullableConfigPublicaDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
