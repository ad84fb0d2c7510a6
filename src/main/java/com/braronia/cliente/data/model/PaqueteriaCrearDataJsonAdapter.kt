/*
 * Converts PaqueteriaCrearData to and from JSON using value adapters obtained from the given Moshi
 * instance. fromJson collects the fields in any order into local nullable slots and records in
 * mask0 whether tarifa was seen. It then builds the object with the plain constructor, or with the
 * reflective defaults constructor cached in constructorRef. toJson writes all three keys in a
 * fixed order.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaqueteriaCrearDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PaqueteriaCrearData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("solicitud_id", "codigo_entrega",
        "tarifa")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "solicitudId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "codigoEntrega")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "tarifa")

    /**
     * Caches the reflective lookup. Concurrent first calls may each repeat it, and volatile makes
     * the stored reference visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<PaqueteriaCrearData>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PaqueteriaCrearData)"

    override fun fromJson(reader: JsonReader): PaqueteriaCrearData {
        var solicitudId: Int? = null
        var codigoEntrega: String? = null
        var tarifa: Double? = null
        // All bits set means every defaulted parameter uses its declared default; bit 2 (value 4)
        // belongs to tarifa, the third parameter.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present but null value throws here, while an absent key is caught later by
                // missingProperty. A repeated key overwrites the earlier value.
                0 -> solicitudId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("solicitudId", "solicitud_id", reader)
                1 -> codigoEntrega = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("codigoEntrega", "codigo_entrega", reader)
                2 -> {
                    tarifa = nullableDoubleAdapter.fromJson(reader)
                    // Clearing bit 2 marks tarifa as supplied even when the JSON value is null, so
                    // the null that was read is passed on unchanged.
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
        // This holds only if tarifa appeared, since -1 and 0xfffffffb leaves 0xfffffffb. In that
        // case every argument is known and no reflection is needed.
        return if (mask0 == 0xfffffffb.toInt()) {
            PaqueteriaCrearData(
                solicitudId = solicitudId ?: throw Util.missingProperty("solicitudId", "solicitud_id", reader),
                codigoEntrega = codigoEntrega ?: throw Util.missingProperty("codigoEntrega", "codigo_entrega", reader),
                tarifa = tarifa
            )
        } else {
            val localConstructor = constructorRef ?:
                PaqueteriaCrearData::class.java.getDeclaredConstructor(Int::class.java, String::class.java,
                Double::class.javaObjectType, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }
            // With tarifa absent, mask0 is still -1, so the defaults constructor ignores the null
            // tarifa passed here and applies the declared default. The final null fills the marker
            // slot.
            localConstructor.newInstance(
                solicitudId ?: throw Util.missingProperty("solicitudId", "solicitud_id", reader),
                codigoEntrega ?: throw Util.missingProperty("codigoEntrega", "codigo_entrega", reader),
                tarifa,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PaqueteriaCrearData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("solicitud_id")
        intAdapter.toJson(writer, value_.solicitudId)
        writer.name("codigo_entrega")
        stringAdapter.toJson(writer, value_.codigoEntrega)
        writer.name("tarifa")
        nullableDoubleAdapter.toJson(writer, value_.tarifa)
        writer.endObject()
    }
}
