/*
 * Converts ConfirmTopupResponse to and from a JSON object with the keys "success", "message" and
 * "balance". fromJson reads keys in any order, skips unknown ones and tracks in mask0 which of the
 * two optional arguments appeared. When both appeared it calls the ordinary constructor; otherwise
 * it uses a default-argument constructor found by reflection and cached in constructorRef. toJson
 * writes all three keys in declaration order.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/** Moshi adapter for [ConfirmTopupResponse]. */
class ConfirmTopupResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ConfirmTopupResponse>() {

    @Volatile private var constructorRef: Constructor<ConfirmTopupResponse>? = null

    private val options: JsonReader.Options =
        JsonReader.Options.of("success", "message", "balance")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "success")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "message")
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "balance")

    override fun toString(): String = "GeneratedJsonAdapter(ConfirmTopupResponse)"

    override fun fromJson(reader: JsonReader): ConfirmTopupResponse {
        var success: Boolean? = null
        var message: String? = null
        var balance: Double? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for success is rejected here with unexpectedNull, while an
                // absent key is caught later by missingProperty.
                0 -> success = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("success", "success", reader)
                1 -> { message = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0xFFFFFFFD.toInt() }
                // Clearing bit 2 marks balance as supplied. An explicit JSON null still clears it,
                // so null is passed instead of the default, which is also null here.
                2 -> { balance = nullableDoubleAdapter.fromJson(reader); mask0 = mask0 and 0xFFFFFFFB.toInt() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // 0xFFFFFFF9 is -1 with bits 1 and 2 cleared, meaning both message and balance were
        // present. Example: {"success":true,"message":"ok"} gives 0xFFFFFFFD, so the reflective
        // path lets balance default to null.
        if (mask0 == 0xFFFFFFF9.toInt()) {
            return ConfirmTopupResponse(
                success = success ?: throw Util.missingProperty("success", "success", reader),
                message = message,
                balance = balance,
            )
        }
        // The parameter types list the three properties, then the Int mask and the marker type,
        // matching Kotlin's default-argument constructor.
        val localCtor = constructorRef
            ?: (ConfirmTopupResponse::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Double::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it })
        // Arguments follow parameter order, then mask0, then null in the marker slot.
        return localCtor.newInstance(
            success ?: throw Util.missingProperty("success", "success", reader),
            message, balance, mask0, null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ConfirmTopupResponse?) {
        if (value_ == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.beginObject()
        writer.name("success"); booleanAdapter.toJson(writer, value_.success)
        writer.name("message"); nullableStringAdapter.toJson(writer, value_.message)
        // Whether a null message or balance appears in the output depends on the writer's
        // serializeNulls setting.
        writer.name("balance"); nullableDoubleAdapter.toJson(writer, value_.balance)
        writer.endObject()
    }
}
