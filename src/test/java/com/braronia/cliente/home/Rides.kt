package com.braronia.cliente.home

import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.test.core.app.ApplicationProvider
import com.braronia.cliente.AppRule
import com.braronia.cliente.data.network.SessionCookieJar
import java.time.Duration
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/** Pickup of [requestRide]'s rides (Ágora Mall). */
const val PICKUP_LAT = 18.4835
const val PICKUP_LNG = -69.9395

/** Posts a form to the stub's php/[script].php with the signed-in client's session cookie, as the app does. */
fun postAsClient(script: String, vararg fields: Pair<String, String>): JSONObject {
    val body = FormBody.Builder().apply { fields.forEach { (k, v) -> add(k, v) } }.build()
    val request = Request.Builder().url("https://api.example/php/$script.php").post(body).build()
    val client = OkHttpClient.Builder().cookieJar(SessionCookieJar(ApplicationProvider.getApplicationContext())).build()
    return client.newCall(request).execute().use { JSONObject(it.body!!.string()) }
}

/** The signed-in client asks for a ride Ágora Mall -> Blue Mall at RD$ 150, with one stop if [stop]; returns its id. */
fun requestRide(stop: Boolean = false): Int {
    val fields = mutableListOf(
        "direccion_origen" to "Ágora Mall", "lat_origen" to "$PICKUP_LAT", "lng_origen" to "$PICKUP_LNG",
        "direccion_destino" to "Blue Mall", "lat_destino" to "18.4722", "lng_destino" to "-69.9406",
        "precio_ofertado" to "150",
    )
    if (stop) fields += "paradas_json" to """[{"orden":1,"direccion":"Plaza de la Cultura","lat":18.4738,"lng":-69.9122}]"""
    return postAsClient("solicitud", *fields.toTypedArray()).getJSONObject("data").getInt("solicitud_id")
}

/**
 * Waits until [text] shows (as a substring), letting the main looper's clock run 250 ms per check:
 * compose's waitUntil alone does not move that clock, so Home's 4 s poll would never fire.
 */
fun AppRule.waitPolled(text: String, timeoutMs: Long = 30_000) = compose.waitUntil(timeoutMs) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
    compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
}

/** Lets about [n] of Home's 4 s polls run (clock and network) without waiting for anything. */
fun AppRule.idlePolls(n: Int) = repeat(n * 20) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
    Thread.sleep(20)
    compose.waitForIdle()
}
