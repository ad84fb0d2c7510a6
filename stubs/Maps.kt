// Stand-in for Google's map web services (Geocoding, Directions, Places Autocomplete and Details on
// maps.googleapis.com) and for the app's places proxy (php/places_proxy.php), used by tests and the
// start command; not the real services. Every answer is computed from the small table of named
// places in stubs/places.tsv: words of the query are looked up in it, reverse geocoding takes the
// nearest place, and a route is the straight line through the given points.
package stubs

import java.io.File
import java.text.Normalizer
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt
import org.json.JSONArray
import org.json.JSONObject

class Place(val placeId: String, val name: String, val address: String, val lat: Double, val lng: Double) {
    internal val text = Maps.norm("$name $address")
}

class Maps(val places: List<Place>) {

    companion object {
        /** Assumed driving speed for route durations: 30 km/h. */
        const val SPEED_M_PER_S = 30_000.0 / 3600.0

        /** Reads the table from System property "stub.places", else stubs/places.tsv in the working dir. */
        fun load(): Maps {
            val file = File(System.getProperty("stub.places") ?: "stubs/places.tsv")
            require(file.isFile) { "No se encontró la tabla de lugares: ${file.absolutePath} (usa -Dstub.places=...)" }
            val places = file.readLines(Charsets.UTF_8)
                .filter { it.isNotBlank() && !it.startsWith("#") }
                .map { line ->
                    val c = line.split('\t')
                    require(c.size >= 4) { "Línea inválida en ${file.name}: $line" }
                    Place("stub-" + norm(c[0]).trim().replace(' ', '-'), c[0].trim(), c[1].trim(),
                        c[2].trim().toDouble(), c[3].trim().toDouble())
                }
            return Maps(places)
        }

        /** Lower case, no accents, only letters, digits and single spaces. */
        fun norm(s: String): String =
            Normalizer.normalize(s, Normalizer.Form.NFD).replace(Regex("\\p{Mn}+"), "").lowercase()
                .replace(Regex("[^a-z0-9]+"), " ").trim()

        fun distanceM(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
            val dLat = Math.toRadians(lat2 - lat1)
            val dLng = Math.toRadians(lng2 - lng1)
            val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
            return 6_371_000.0 * 2 * atan2(sqrt(a), sqrt(1 - a))
        }

        /** Google's encoded polyline format (1e-5 degrees, zigzag, 5-bit groups + 63). */
        fun encodePolyline(points: List<Pair<Double, Double>>): String {
            val sb = StringBuilder()
            var prevLat = 0L
            var prevLng = 0L
            for ((lat, lng) in points) {
                val la = (lat * 1e5).roundToLong()
                val ln = (lng * 1e5).roundToLong()
                encodeValue(la - prevLat, sb)
                encodeValue(ln - prevLng, sb)
                prevLat = la
                prevLng = ln
            }
            return sb.toString()
        }

        private fun encodeValue(v: Long, sb: StringBuilder) {
            var x = if (v < 0) (v shl 1).inv() else v shl 1
            while (x >= 0x20) {
                sb.append(((0x20L or (x and 0x1f)) + 63).toInt().toChar())
                x = x shr 5
            }
            sb.append((x + 63).toInt().toChar())
        }

        private val LAT_LNG = Regex("^\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*$")

        /** "18.48,-69.93" -> the pair, else null. */
        fun parseLatLng(s: String?): Pair<Double, Double>? {
            val m = LAT_LNG.find(s ?: return null) ?: return null
            val lat = m.groupValues[1].toDouble()
            val lng = m.groupValues[2].toDouble()
            return if (lat in -90.0..90.0 && lng in -180.0..180.0) lat to lng else null
        }

        private fun location(lat: Double, lng: Double) = JSONObject().put("lat", lat).put("lng", lng)

        private fun status(s: String) = JSONObject().put("status", s)
    }

    /** Places whose name + address contain every word of [query]; names containing the whole query first. */
    fun search(query: String): List<Place> {
        val q = norm(query)
        val words = q.split(' ').filter { it.isNotEmpty() }
        if (words.isEmpty()) return emptyList()
        return places.filter { p -> words.all { p.text.contains(it) } }
            .sortedBy { if (norm(it.name).contains(q)) 0 else 1 }
            .take(5)
    }

    fun nearest(lat: Double, lng: Double): Place = places.minByOrNull { distanceM(lat, lng, it.lat, it.lng) }
        ?: error("La tabla de lugares está vacía")

    fun byId(placeId: String): Place? = places.firstOrNull { it.placeId == placeId }

    /**
     * Results carry only place_id, formatted_address and geometry.location, while Google's
     * geocoding results also include address_components and types, which this stub never fills.
     */
    private fun geocodeResult(p: Place, lat: Double = p.lat, lng: Double = p.lng) = JSONObject()
        .put("place_id", p.placeId)
        .put("formatted_address", p.address)
        .put("geometry", JSONObject().put("location", location(lat, lng)))

    /** /maps/api/geocode/json?address=... or ?latlng=lat,lng */
    fun geocode(params: Map<String, String>): JSONObject {
        // Any API key parameter is ignored here, whereas Google's Geocoding service refuses
        // requests without a valid key and answers REQUEST_DENIED.
        val results = JSONArray()
        val latlng = params["latlng"]
        val address = params["address"]
        when {
            !latlng.isNullOrBlank() -> {
                val (lat, lng) = parseLatLng(latlng) ?: return status("INVALID_REQUEST").put("results", JSONArray())
                // Reverse geocoding here yields just the single nearest table entry, whereas
                // Google's Geocoding API returns several results of differing precision for one
                // coordinate.
                results.put(geocodeResult(nearest(lat, lng)))
            }
            !address.isNullOrBlank() -> {
                val coords = parseLatLng(address)
                if (coords != null) results.put(geocodeResult(nearest(coords.first, coords.second), coords.first, coords.second))
                else search(address).forEach { results.put(geocodeResult(it)) }
            }
            else -> return status("INVALID_REQUEST").put("results", JSONArray())
        }
        return status(if (results.length() > 0) "OK" else "ZERO_RESULTS").put("results", results)
    }

    /** A point given as "lat,lng" or as the text of a place in the table. */
    private fun point(s: String): Pair<Double, Double>? =
        parseLatLng(s) ?: search(s).firstOrNull()?.let { it.lat to it.lng }

    /** /maps/api/directions/json?origin=..&destination=..[&waypoints=a|b]: a straight route through the points. */
    fun directions(params: Map<String, String>): JSONObject {
        val origin = params["origin"]
        val destination = params["destination"]
        if (origin.isNullOrBlank() || destination.isNullOrBlank()) return status("INVALID_REQUEST").put("routes", JSONArray())
        // Waypoints keep the given order even after an optimize: flag, whereas Google reorders
        // them and reports waypoint_order. A via: point also opens its own leg here, though
        // Google's via points add no stopover leg.
        val waypoints = params["waypoints"].orEmpty().split('|')
            .map { it.trim().removePrefix("via:") }
            .filter { it.isNotEmpty() && !it.startsWith("optimize:") }
        val points = (listOf(origin) + waypoints + destination).map {
            point(it) ?: return status("NOT_FOUND").put("routes", JSONArray())
        }
        val legs = JSONArray()
        for ((a, b) in points.zipWithNext()) {
            val meters = distanceM(a.first, a.second, b.first, b.second).roundToLong()
            val seconds = (meters / SPEED_M_PER_S).roundToLong()
            val minutes = maxOf(1L, (seconds + 59) / 60)
            legs.put(JSONObject()
                .put("distance", JSONObject().put("value", meters)
                    .put("text", if (meters >= 1000) String.format(java.util.Locale.US, "%.1f km", meters / 1000.0) else "$meters m"))
                .put("duration", JSONObject().put("value", seconds)
                    .put("text", if (minutes < 60) "$minutes min" else "${minutes / 60} h ${minutes % 60} min"))
                .put("start_location", location(a.first, a.second))
                .put("end_location", location(b.first, b.second)))
        }
        // The summary is always this fixed text, unlike Google, which names the main roads of the
        // route.
        val route = JSONObject()
            .put("summary", "Ruta directa")
            .put("overview_polyline", JSONObject().put("points", encodePolyline(points)))
            .put("legs", legs)
        return status("OK").put("routes", JSONArray().put(route))
    }

    /** /maps/api/place/autocomplete/json?input=... */
    fun autocomplete(params: Map<String, String>): JSONObject {
        val input = params["input"]
        if (input.isNullOrBlank()) return status("INVALID_REQUEST").put("predictions", JSONArray())
        val predictions = JSONArray()
        search(input).forEach { p ->
            predictions.put(JSONObject()
                .put("place_id", p.placeId)
                .put("description", "${p.name}, ${p.address}")
                .put("structured_formatting", JSONObject().put("main_text", p.name).put("secondary_text", p.address)))
        }
        return status(if (predictions.length() > 0) "OK" else "ZERO_RESULTS").put("predictions", predictions)
    }

    /** /maps/api/place/details/json?place_id=... */
    fun details(params: Map<String, String>): JSONObject {
        val id = params["place_id"]
        if (id.isNullOrBlank()) return status("INVALID_REQUEST")
        val p = byId(id) ?: return status("NOT_FOUND")
        return status("OK").put("result", JSONObject()
            .put("place_id", p.placeId)
            .put("name", p.name)
            .put("formatted_address", p.address)
            .put("geometry", JSONObject().put("location", location(p.lat, p.lng))))
    }

    /** php/places_proxy.php?type=geocode|autocomplete|details&... */
    fun proxy(params: Map<String, String>): JSONObject = when (params["type"]) {
        "geocode" -> {
            val lat = params["lat"]?.toDoubleOrNull()
            val lng = params["lng"]?.toDoubleOrNull()
            val address = params["address"]
            when {
                lat != null && lng != null -> status("OK").put("address", nearest(lat, lng).address)
                !address.isNullOrBlank() -> search(address).firstOrNull()
                    ?.let { status("OK").put("address", it.address).put("lat", it.lat).put("lng", it.lng) }
                    ?: status("ZERO_RESULTS")
                else -> status("INVALID_REQUEST")
            }
        }
        "autocomplete" -> autocomplete(params)
        "details" -> details(params)
        else -> status("INVALID_REQUEST")
    }
}
