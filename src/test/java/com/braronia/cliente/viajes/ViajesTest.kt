/*
 * Tests the Viajes tab: trips are created through the stub, shown newest first, opened in a detail
 * view and rated from it. Rides are requested over HTTP as the signed-in client, and the stub
 * driver's calls (driverAccept, driverComplete, rateAsDriver) move them to the wanted state before
 * the UI is touched. Every UI step waits for a marker text before it taps, since the screens load
 * asynchronously. ViajesParsingTest skips the server and the UI: it feeds raw my_trips bodies to
 * ViajesViewModel through a proxy ApiService.
 */
package com.braronia.cliente.viajes

import android.content.Context
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.braronia.cliente.AppRule
import com.braronia.cliente.postAsClient
import com.braronia.cliente.data.model.EstadoSolicitud
import com.braronia.cliente.data.model.ParadaDto
import com.braronia.cliente.data.network.ApiService
import com.braronia.cliente.data.network.SessionCookieJar
import com.braronia.cliente.screenTexts
import com.braronia.cliente.ui.viajes.ViajesUiState
import com.braronia.cliente.ui.viajes.ViajesViewModel
import java.lang.reflect.Proxy
import java.util.Locale
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import retrofit2.Response
import stubs.StubServer

/** The Viajes tab lists the client's trips, opens one and rates it. */
@RunWith(AndroidJUnit4::class)
class ViajesTest {
    @get:Rule val app = AppRule()

    /** A ride requested by the client between two places of the stub's table; returns its id. */
    private fun ride(origen: String, destino: String, precio: String = "150", vararg extra: Pair<String, String>): Int {
        // Each place name goes through the stub's map search and its first hit is used, so the
        // names given must match an entry there. The reply's data.solicitud_id is returned.
        val o = StubServer.maps.search(origen).first()
        val d = StubServer.maps.search(destino).first()
        return postAsClient(
            "solicitud", "direccion_origen" to o.name, "lat_origen" to "${o.lat}", "lng_origen" to "${o.lng}",
            "direccion_destino" to d.name, "lat_destino" to "${d.lat}", "lng_destino" to "${d.lng}",
            "precio_ofertado" to precio, *extra,
        ).getJSONObject("data").getInt("solicitud_id")
    }

    /**
     * The stub driver accepts and then completes the ride, so it is no longer active. The stub
     * refuses a new viaje while another is active, so this must run before the next ride is
     * requested.
     */
    private fun completedRide(origen: String, destino: String) =
        ride(origen, destino).also { app.backend.driverAccept(it); app.backend.driverComplete(it) }

    /**
     * Scrolling first lets the tap reach nodes that are below the visible part of a scrolling
     * list.
     */
    private fun click(text: String) = app.compose.onNodeWithText(text).performScrollTo().performClick()

    private fun openTrip(origen: String) {
        app.compose.onNodeWithText("Viajes").performClick()
        app.waitForText(origen)
        // The place can appear on more than one node. Taking index 0 of onAllNodesWithText avoids
        // the error onNodeWithText raises when several nodes match.
        app.compose.onAllNodesWithText(origen)[0].performClick()
        // CALIFICACIÓN marks the opened detail, so later steps run only once it is showing.
        app.waitForText("CALIFICACIÓN")
    }

    private fun rate(estrellas: Int, comentario: String) {
        app.waitForText("Enviar calificación")
        // Each star is found by its content description, for example "4 estrellas" for the fourth.
        app.compose.onNodeWithContentDescription("$estrellas estrellas").performScrollTo().performClick()
        app.compose.onNodeWithText("Comentario (opcional)").performScrollTo().performTextInput(comentario)
        click("Enviar calificación")
    }

    @Test fun listsTripsNewestFirstAndOpensOne() {
        val first = completedRide("Ágora Mall", "Parque Colón")
        // This ride is never accepted, so it stays pending with no driver. It should show
        // "Buscando conductor" and no CONDUCTOR section. Because it was created second, it must be
        // listed above the completed one.
        ride("Blue Mall", "Estadio Quisqueya", "220", "metodo_pago" to "tarjeta",
            "paradas_json" to """[{"orden":1,"direccion":"Plaza de la Cultura","lat":18.4738,"lng":-69.9122}]""")
        app.compose.onNodeWithText("Viajes").performClick()
        app.waitForText("Blue Mall")
        val texts = app.compose.screenTexts()
        // The index in screenTexts gives the order on screen. The text dump is the failure
        // message.
        assertTrue(texts.toString(), texts.indexOf("Blue Mall") < texts.indexOf("Ágora Mall"))
        assertTrue(texts.toString(), texts.containsAll(listOf("Buscando conductor", "RD$ 220.00", "Completado", "RD$ 150.00",
            "Estadio Quisqueya", "Parque Colón", app.backend.rideById(first)!!.fechaCreacion)))

        app.compose.onNodeWithText("Ágora Mall").performClick()
        app.waitForText("Carlos Pérez")
        // The expected distance uses one decimal and a dot separator, for example 3.456 becomes
        // "3.5 km".
        val km = String.format(Locale.US, "%.1f km", app.backend.rideById(first)!!.distanciaKm)
        listOf("Honda CB 125F Rojo · K123456", "Efectivo", km).forEach { app.compose.onNodeWithText(it).assertExists() }
        app.compose.onNodeWithText("Cerrar").performClick()
        app.compose.onNodeWithText("Blue Mall").performClick()
        app.waitForText("Plaza de la Cultura")
        app.compose.onNodeWithText("Tarjeta").assertExists()
        app.compose.onNodeWithText("CONDUCTOR").assertDoesNotExist()
    }

    @Test fun ratesACompletedTrip() {
        val id = completedRide("Ágora Mall", "Parque Colón")
        openTrip("Ágora Mall")
        rate(4, "Muy amable")
        app.waitForText("¡Gracias por tu calificación!")
        val r = app.backend.ratingsOf(id).single()
        // The three fields are compared as one list, so a failure shows all of them at once.
        assertEquals(listOf<Any?>("cliente", 4, "Muy amable"), listOf(r.calificadorRol, r.estrellas, r.comentario))

        app.compose.onNodeWithText("Cerrar").performClick()
        // Reopening the trip reloads it, and the form must now be replaced by the already-rated
        // notice.
        openTrip("Ágora Mall")
        app.waitForText("Ya calificaste este viaje")
        app.compose.onNodeWithText("Enviar calificación").assertDoesNotExist()
    }

    @Test fun onlyTheClientsOwnRatingHidesTheForm() {
        val mine = completedRide("Ágora Mall", "Parque Colón")
        // The client's rating is sent over HTTP directly, without the UI.
        assertTrue(postAsClient("rating_api", "action" to "submit", "solicitud_id" to "$mine", "estrellas" to "5").getBoolean("success"))
        // The driver rates the client of a second ride. Because only the client's own rating hides
        // the form, that ride must still offer it.
        app.backend.rateAsDriver(completedRide("Blue Mall", "Estadio Quisqueya"), 3)

        openTrip("Ágora Mall")
        app.waitForText("Ya calificaste este viaje")
        app.compose.onNodeWithText("Enviar calificación").assertDoesNotExist()
        app.compose.onNodeWithText("Cerrar").performClick()
        openTrip("Blue Mall")
        app.waitForText("Enviar calificación")
    }

    @Test fun failedSubmitShowsTheServerMessage() {
        // The ride is left pending, so the server refuses the rating and its message must be
        // shown.
        val id = ride("Ágora Mall", "Parque Colón")
        openTrip("Ágora Mall")
        rate(4, "Rápido")
        app.waitForText("Solo puedes calificar viajes completados")
        assertTrue(app.backend.ratingsOf(id).isEmpty())
        // Nothing was stored, so the form stays available for another try.
        app.compose.onNodeWithText("Enviar calificación").assertExists()
    }
}

/** How ViajesViewModel reads my_trips replies the stub never sends. */
@RunWith(AndroidJUnit4::class)
class ViajesParsingTest {
    /** The state of a ViajesViewModel whose my_trips request answers [body]. */
    private fun load(body: String): ViajesUiState {
        // A dynamic proxy stands in for ApiService. Any method other than misViajes fails the
        // check, and misViajes answers a 200 with the given body.
        val api = Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf(ApiService::class.java)) { _, m, _ ->
            check(m.name == "misViajes") { m.name }
            Response.success(body.toResponseBody())
        } as ApiService
        // The state is read right after construction, with no wait in between.
        return ViajesViewModel(api).state.value
    }

    @Test fun readsLooseFieldsAndSkipsBadStops() {
        val v = load(
            """{"data":[{"id":7,"estado":"en_camino","tarifa":"180.5","precio_ofertado":150,"numero_pasajeros":0,
            "direccion_origen":"","direccion_destino":"Blue Mall","placa_moto":null,"paradas":[5,{"direccion":"Parque Colón","lat":"18.47","lng":-69}]}]}"""
        ).viajes.single()
        // "en_camino" is not a known estado, so it maps to DESCONOCIDO and is not an error.
        assertEquals(EstadoSolicitud.DESCONOCIDO, v.estado)
        assertEquals(180.5, v.precioMostrar)
        assertEquals(150.0, v.precioOfertado)
        // A passenger count of 0, an empty origin and a null plate must all come out as null.
        assertNull(v.numeroPasajeros)
        assertNull(v.direccionOrigen)
        assertNull(v.placaMoto)
        // The bare 5 is skipped. The object has no orden, yet it gets 2, its position in the array
        // counting the skipped entry. Its lat string "18.47" and integer lng -69 are read as
        // doubles.
        assertEquals(listOf(ParadaDto(2, "Parque Colón", 18.47, -69.0)), v.paradas)
    }

    @Test fun missingDataIsAnEmptyListAndAnUnreadableReplyAnError() {
        assertEquals(ViajesUiState(), load("""{"success":true}"""))
        // An empty body cannot be parsed, so the state carries an error message prefixed "Error: "
        // instead of a list.
        assertTrue(load("").errorMessage!!.startsWith("Error: "))
    }
}
