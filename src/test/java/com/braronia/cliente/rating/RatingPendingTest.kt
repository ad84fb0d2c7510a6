/*
 * Checks the rating prompt shown over Main after a ride ends. finishedRide has the backend driver
 * accept and complete a requested ride, and Home's return to idle makes the app look up pending
 * ratings. The tests then rate, skip, or hit a ride rated elsewhere. Each one checks that the
 * prompt closes and which ratings the backend holds.
 */
package com.braronia.cliente.rating

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.braronia.cliente.AppRule
import com.braronia.cliente.postAsClient
import com.braronia.cliente.waitPolled
import com.braronia.cliente.home.requestRide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The pending-ride rating prompt over Main, run from MainActivity against the stub. */
@RunWith(AndroidJUnit4::class)
class RatingPendingTest {
    @get:Rule val app = AppRule()
    private val ui get() = app.compose

    /**
     * Finds substring matches without throwing, returning false when nothing matches.
     */
    private fun shows(text: String) = ui.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** A ride the driver takes and finishes; Home then returns to idle, which looks the prompt up. */
    private fun finishedRide(driverId: Int? = null): Int {
        val id = requestRide()
        // With a null driverId the prompt names Carlos Pérez, so the backend's default driver
        // takes the ride.
        app.backend.driverAccept(id, driverId)
        // Waiting until the app has seen the acceptance means the completion then reaches it as a
        // change back to idle.
        app.waitPolled("Tu conductor va en camino")
        app.backend.driverComplete(id)
        return id
    }

    @Test fun ratingAFinishedRideStoresItAndClosesThePrompt() {
        val id = finishedRide()
        app.waitPolled("¿Cómo fue tu viaje con Carlos Pérez?")
        // The fare shown is requestRide's offer of 150.
        assertTrue(shows("RD$ 150.00"))
        ui.onNodeWithContentDescription("Calificar con 5 estrellas").performClick()
        // The comment box is found as the node accepting text input.
        ui.onNode(hasSetTextAction()).performTextInput("Muy amable")
        ui.onNodeWithText("Enviar").performClick()
        ui.waitUntil(10_000) { !shows("Califica tu viaje") }
        val rating = app.backend.ratingsOf(id).single()
        assertEquals(5, rating.estrellas)
        assertEquals("Muy amable", rating.comentario)
        // The stored rating is attributed to the signed-in user.
        assertEquals(app.userId, rating.calificadorId)
        ui.onNodeWithText("Viajes").performClick()
        app.waitForText("Ágora Mall")
        ui.onAllNodesWithText("Ágora Mall")[0].performClick()
        // The Trips tab's detail for the same ride now reports it as already rated.
        app.waitForText("Ya calificaste este viaje")
    }

    @Test fun skippingShowsTheNextPendingRideThenHidesThePrompt() {
        val first = finishedRide(app.backend.addDriver(nombre = "Luis", apellido = "Mena"))
        app.waitPolled("¿Cómo fue tu viaje con Luis Mena?")
        val second = finishedRide()
        app.waitPolled("¿Cómo fue tu viaje con Carlos Pérez?")
        ui.onNodeWithText("Omitir").performClick()
        // The newer ride, with Carlos Pérez, came first; skipping it moves the prompt to the older
        // ride with Luis Mena.
        app.waitPolled("¿Cómo fue tu viaje con Luis Mena?")
        ui.onNodeWithText("Omitir").performClick()
        ui.waitUntil(10_000) { !shows("Califica tu viaje") }
        // Skipping stores no rating for either ride.
        assertTrue(app.backend.ratingsOf(first).isEmpty() && app.backend.ratingsOf(second).isEmpty())
    }

    @Test fun alreadyRatedAnswerAlsoEndsThePrompt() {
        val id = finishedRide()
        app.waitPolled("¿Cómo fue tu viaje con Carlos Pérez?")
        // Rated meanwhile elsewhere (e.g. from the Trips tab).
        postAsClient("rating_api", "action" to "submit", "solicitud_id" to "$id", "estrellas" to "3")
        ui.onNodeWithContentDescription("Calificar con 5 estrellas").performClick()
        ui.onNodeWithText("Enviar").performClick()
        ui.waitUntil(10_000) { !shows("Califica tu viaje") }
        // The earlier 3-star rating stands; the 5-star submit does not replace it.
        assertEquals(3, app.backend.ratingsOf(id).single().estrellas)
    }
}
