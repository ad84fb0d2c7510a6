/*
 * Converts PendingRating to and from JSON with Moshi, using the snake_case keys in options.
 * fromJson reads the object once, matching each key by its index in options, skipping unknown keys
 * and recording in mask0 which optional keys appeared. If all eight appeared, the plain
 * constructor is called. Otherwise a reflected constructor that fills in Kotlin defaults is looked
 * up once, cached in constructorRef and reused. toJson always emits all nine keys in a fixed
 * order.
 */
package com.braronia.cliente.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The field adapters are fetched from the given Moshi once, at construction, and reused on every
 * call.
 */
class PendingRatingJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PendingRating>() {
    @Volatile
    private var constructorRef: Constructor<PendingRating>? = null

    /**
     * selectName returns a key's position in this list, so this order must match the when branches
     * in fromJson: id is 0 and tarifa is 8.
     */
    private val options = JsonReader.Options.of("id", "cliente_id",
        "conductor_id", "cliente_nom", "cliente_ap", "conductor_nom", "conductor_ap",
        "fecha_creacion", "tarifa")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "id")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "clienteId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "clienteNom")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "tarifa")

    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("PendingRating").append(')') }

    /**
     * Throws if id is missing or null. Every other key may be absent or null and then ends as
     * null.
     */
    override fun fromJson(reader: JsonReader): PendingRating {
        var id: Int? = null
        var clienteId: Int? = null
        var conductorId: Int? = null
        var clienteNom: String? = null
        var clienteAp: String? = null
        var conductorNom: String? = null
        var conductorAp: String? = null
        var fechaCreacion: String? = null
        var tarifa: Double? = null
        // Bit 0 stands for id and is never cleared. Bits 1 to 8 (values 2 to 256) stand for
        // clienteId through tarifa, and each is cleared when its key is read, even if the value is
        // null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is consumed along with its value, so the reader stays aligned
                    // on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null id fails here. A missing id fails later, after the loop.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "id", reader)
                }
                1 -> {
                    clienteId = nullableIntAdapter.fromJson(reader)
                    // Clearing bit 1 marks clienteId as given, and each later branch clears the
                    // next bit up.
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    conductorId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    clienteNom = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    clienteAp = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    conductorNom = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    conductorAp = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    fechaCreacion = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    tarifa = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }
            }
        }
        reader.endObject()
        // Todos los campos opcionales presentes: se usa el constructor principal
        if (mask0 == -511) {
            return PendingRating(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                clienteId = clienteId,
                conductorId = conductorId,
                clienteNom = clienteNom,
                clienteAp = clienteAp,
                conductorNom = conductorNom,
                conductorAp = conductorAp,
                fechaCreacion = fechaCreacion,
                tarifa = tarifa
            )
        } else {
            // This constructor takes the nine values, then the mask, then a marker argument. A set
            // bit tells it to use that parameter's default instead of the value passed in.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<PendingRating> = this.constructorRef ?: PendingRating::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaObjectType, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Double::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // For example, JSON with only id and tarifa clears only bit 8, giving -1 and not 256 =
            // -257. As a result, clienteId through fechaCreacion get their defaults.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                clienteId,
                conductorId,
                clienteNom,
                clienteAp,
                conductorNom,
                conductorAp,
                fechaCreacion,
                tarifa,
                mask0,
                null
            )
        }
    }

    /**
     * A null value is rejected here rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value: PendingRating?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options. Whether null values appear in the output
        // depends on the writer's settings.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("cliente_id")
        nullableIntAdapter.toJson(writer, value.clienteId)
        writer.name("conductor_id")
        nullableIntAdapter.toJson(writer, value.conductorId)
        writer.name("cliente_nom")
        nullableStringAdapter.toJson(writer, value.clienteNom)
        writer.name("cliente_ap")
        nullableStringAdapter.toJson(writer, value.clienteAp)
        writer.name("conductor_nom")
        nullableStringAdapter.toJson(writer, value.conductorNom)
        writer.name("conductor_ap")
        nullableStringAdapter.toJson(writer, value.conductorAp)
        writer.name("fecha_creacion")
        nullableStringAdapter.toJson(writer, value.fechaCreacion)
        writer.name("tarifa")
        nullableDoubleAdapter.toJson(writer, value.tarifa)
        writer.endObject()
    }
}
