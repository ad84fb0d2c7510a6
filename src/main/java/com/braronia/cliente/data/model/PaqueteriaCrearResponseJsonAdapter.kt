/*
 * Reads and writes PaqueteriaCrearResponse JSON, delegating the nested data object to whichever
 * PaqueteriaCrearData adapter Moshi supplies. fromJson requires success and records in mask0 which
 * of message and data appeared. It uses the plain constructor when both appeared and the cached
 * reflective defaults constructor otherwise. toJson emits success, message and data in that order.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaqueteriaCrearResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PaqueteriaCrearResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("success", "message", "data")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "success")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "message")

    private val nullablePaqueteriaCrearDataAdapter: JsonAdapter<PaqueteriaCrearData?> =
        moshi.adapter(PaqueteriaCrearData::class.java, emptySet(), "data")

    @Volatile
    private var constructorRef: Constructor<PaqueteriaCrearResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PaqueteriaCrearResponse)"

    override fun fromJson(reader: JsonReader): PaqueteriaCrearResponse {
        var success: Boolean? = null
        var message: String? = null
        var data: PaqueteriaCrearData? = null
        // Bit 1 (value 2) stands for message and bit 2 (value 4) for data; a set bit requests that
        // parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for success throws at once, while a missing success key throws only
                // after the object ends.
                0 -> success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success", "success", reader)
                1 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even for an explicit null, so that null is kept instead
                    // of the default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    data = nullablePaqueteriaCrearDataAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 1 and 2 cleared is 0xfffffff9, which is reached only when both optional
        // keys were read, in any order.
        return if (mask0 == 0xfffffff9.toInt()) {
            PaqueteriaCrearResponse(
                success = success ?: throw Util.missingProperty("success", "success", reader),
                message = message,
                data = data
            )
        } else {
            // For example, when only data is present mask0 ends at 0xfffffffb, so bit 1 is still
            // set and the constructor applies message's default.
            val localConstructor = constructorRef ?:
                PaqueteriaCrearResponse::class.java.getDeclaredConstructor(Boolean::class.java,
                String::class.java, PaqueteriaCrearData::class.java, Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor.newInstance(
                success ?: throw Util.missingProperty("success", "success", reader),
                message,
                data,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PaqueteriaCrearResponse?) {
        // This adapter cannot write a null response by itself; callers that need null must use the
        // nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("data")
        nullablePaqueteriaCrearDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
