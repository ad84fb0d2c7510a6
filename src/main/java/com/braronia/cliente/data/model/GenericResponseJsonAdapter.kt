/*
 * Maps GenericResponse to and from a JSON object with a required Boolean "success" and four
 * optional keys, one of which, "already_verified", feeds alreadyVerified. fromJson consumes the
 * object in a single pass and ignores unknown keys. It stores each value in a local and clears one
 * mask0 bit for each optional key it finds. When all four were present it uses the regular
 * constructor; otherwise the cached reflective default-argument constructor receives the mask, so
 * absent fields take their null defaults. toJson writes all five keys in declaration order.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/** Moshi adapter for [GenericResponse]. */
class GenericResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GenericResponse>() {

    @Volatile private var constructorRef: Constructor<GenericResponse>? = null

    private val options: JsonReader.Options = JsonReader.Options.of(
        "success", "message", "relaunched", "pending", "already_verified",
    )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "success")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "message")
    /**
     * One adapter serves relaunched, pending and alreadyVerified, because all three are Boolean?
     * with no qualifier annotations.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "relaunched")

    override fun toString(): String = "GeneratedJsonAdapter(GenericResponse)"

    override fun fromJson(reader: JsonReader): GenericResponse {
        var success: Boolean? = null
        var message: String? = null
        var relaunched: Boolean? = null
        var pending: Boolean? = null
        var alreadyVerified: Boolean? = null
        // Bits 1 to 4 map to message, relaunched, pending and alreadyVerified in constructor
        // order. Starting at -1 leaves them all set, meaning default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, here as for every key. A JSON null
                // for success throws unexpectedNull.
                0 -> success = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("success", "success", reader)
                1 -> { message = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0xFFFFFFFD.toInt() }
                2 -> { relaunched = nullableBooleanAdapter.fromJson(reader); mask0 = mask0 and 0xFFFFFFFB.toInt() }
                3 -> { pending = nullableBooleanAdapter.fromJson(reader); mask0 = mask0 and 0xFFFFFFF7.toInt() }
                4 -> { alreadyVerified = nullableBooleanAdapter.fromJson(reader); mask0 = mask0 and 0xFFFFFFEF.toInt() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // 0xFFFFFFE1 is -1 with bits 1 to 4 cleared. Example: {"success":false,"pending":true}
        // clears only bit 3, giving 0xFFFFFFF7, so the reflective path runs and message,
        // relaunched and alreadyVerified default to null.
        if (mask0 == 0xFFFFFFE1.toInt()) {
            return GenericResponse(
                success = success ?: throw Util.missingProperty("success", "success", reader),
                message = message,
                relaunched = relaunched,
                pending = pending,
                alreadyVerified = alreadyVerified,
            )
        }
        // The three Boolean object types after String match the three nullable flags; the Int mask
        // and the marker type complete Kotlin's default-argument constructor signature.
        val localCtor = constructorRef
            ?: (GenericResponse::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it })
        // missingProperty is thrown here if no success key was read, before the constructor is
        // invoked.
        return localCtor.newInstance(
            success ?: throw Util.missingProperty("success", "success", reader),
            message, relaunched, pending, alreadyVerified, mask0, null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: GenericResponse?) {
        if (value_ == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.beginObject()
        writer.name("success"); booleanAdapter.toJson(writer, value_.success)
        writer.name("message"); nullableStringAdapter.toJson(writer, value_.message)
        writer.name("relaunched"); nullableBooleanAdapter.toJson(writer, value_.relaunched)
        writer.name("pending"); nullableBooleanAdapter.toJson(writer, value_.pending)
        // The key is written as already_verified, so the output uses the same name that fromJson
        // accepts.
        writer.name("already_verified"); nullableBooleanAdapter.toJson(writer, value_.alreadyVerified)
        writer.endObject()
    }
}
