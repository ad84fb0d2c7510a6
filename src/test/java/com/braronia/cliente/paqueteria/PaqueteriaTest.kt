/*
 * Tests the parcel form, opened from the Home tab before each test. A test types Origen and
 * Destino, asks for a quote, fills the package and recipient data, and publishes. Checks cover the
 * texts shown and the ride the backend stores, read through lastRideOf(EMAIL). Every field and
 * button is scrolled to first because the form is longer than the screen. seeMessage waits for a
 * snackbar to appear and then vanish, so later clicks near the bottom are not blocked.
 */
package com.braronia.cliente.paqueteria

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.braronia.cliente.AppRule
import com.braronia.cliente.EMAIL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Quote and publish a parcel from the Home tab's "Enviar paquete". */
@RunWith(AndroidJUnit4::class)
class PaqueteriaTest {
    @get:Rule val app = AppRule()

    /**
     * Runs before every test, so each one starts on the form once its "Calcular tarifa" button is
     * shown.
     */
    @Before fun open() {
        app.waitForText("Enviar paquete")
        app.compose.onNodeWithText("Enviar paquete").performClick()
        app.waitForText("Calcular tarifa")
    }

    private fun type(label: String, text: String) = app.compose.onNodeWithText(label).performScrollTo().performTextInput(text)
    private fun click(text: String) = app.compose.onNodeWithText(text).performScrollTo().performClick()

    /** [message] shows in the snackbar, which then goes away and no longer covers the form's bottom. */
    private fun seeMessage(message: String) {
        app.waitForText(message)
        app.compose.waitUntil(10_000) { app.compose.onAllNodesWithText(message).fetchSemanticsNodes().isEmpty() }
    }

    /**
     * The defaults are the route quoted at 249 in several tests below.
     */
    private fun quote(origen: String = "Ágora Mall", destino: String = "Parque Colón") {
        type("Origen", origen)
        type("Destino", destino)
        click("Calcular tarifa")
    }

    @Test fun quotesAndPublishesParcel() {
        quote()
        // Ágora Mall -> Parque Colón is 5.96 km in a straight line: round(100 + 25 × 5.96) = 249.
        app.waitForText("Tarifa: RD$ 249.00")
        // The 5.96 km straight line is shown with one decimal, as 6.0 km.
        app.waitForText("Distancia: 6.0 km")
        type("Descripción", "Documentos")
        type("Nombre", "Luis Peña")
        type("Teléfono", "8095550000")
        click("Publicar envío")

        app.waitForText("Envío publicado")
        // A non-null ride proves publishing stored one. Its delivery code is then read from the
        // stored ride and must be shown on screen.
        val ride = app.backend.lastRideOf(EMAIL)!!
        app.compose.onNodeWithText(ride.paquete!!.codigoEntrega).assertExists()
        assertEquals("paquete", ride.tipoServicio)
        assertEquals("Ágora Mall", ride.direccionOrigen)
        // The stored destination carries coordinates from locating the address, not just the typed
        // text.
        assertEquals(18.4735, ride.latDestino, 1e-9)
        assertEquals(249.0, ride.tarifa)
        assertEquals("Luis Peña", ride.paquete!!.destinatarioNombre)

        app.compose.onNodeWithText("Entendido").performClick()
        app.waitForText("Solicitar viaje")
        app.compose.onNodeWithText("Envío publicado").assertDoesNotExist()
    }

    @Test fun routeErrorsShowTheirMessages() {
        // Nothing typed yet, so the quote is refused before any lookup.
        click("Calcular tarifa")
        seeMessage("Ingresa origen y destino")
        // Publishing before any quote is refused.
        click("Publicar envío")
        seeMessage("Calcula la tarifa primero")
        quote(origen = "Calle Inventada")
        seeMessage("No se pudo ubicar el origen")
        app.compose.onNodeWithText("Calle Inventada").performTextReplacement("Ágora Mall")
        // The origin is fixed first, so the next quote gets past it and reports the now unknown
        // destination.
        app.compose.onNodeWithText("Parque Colón").performTextReplacement("Calle Inventada")
        click("Calcular tarifa")
        app.waitForText("No se pudo ubicar el destino")
        // A failed quote shows no fare at all.
        app.compose.onNodeWithText("Tarifa: ", substring = true).assertDoesNotExist()
    }

    @Test fun editedAddressesAreLocatedAgainAndAskForANewQuote() {
        quote()
        app.waitForText("Tarifa: RD$ 249.00")
        app.compose.onNodeWithText("Ágora Mall").performTextReplacement("Estadio Quisqueya")
        click("Calcular tarifa")
        // Estadio Quisqueya -> Parque Colón is 4.43 km: round(100 + 25 × 4.43) = 211.
        app.waitForText("Tarifa: RD$ 211.00")
        // Editing the destination after the second quote makes that quote stale.
        app.compose.onNodeWithText("Parque Colón").performTextReplacement("Faro a Colón")
        type("Descripción", "Documentos")
        type("Nombre", "Luis Peña")
        type("Teléfono", "8095550000")
        click("Publicar envío")
        seeMessage("Calcula la tarifa primero")
        // The stale quote blocks publishing, so nothing is stored.
        assertNull(app.backend.lastRideOf(EMAIL))
    }

    @Test fun missingPackageDataIsRefusedAndServerMessageShown() {
        quote()
        app.waitForText("Tarifa: RD$ 249.00")
        click("Publicar envío")
        // A quote alone is not enough: empty package and recipient fields are refused and no ride
        // is stored.
        seeMessage("Completa los datos del paquete y destinatario")
        assertNull(app.backend.lastRideOf(EMAIL))

        type("Descripción", "Documentos")
        type("Nombre", "Luis Peña")
        type("Teléfono", "8095550000")
        click("Puntos (Wallet)")
        click("Publicar envío")
        // With the data complete and wallet payment chosen, the refusal now comes from the server,
        // and its message is shown as sent.
        app.waitForText("Saldo insuficiente en tu wallet")
        assertNull(app.backend.lastRideOf(EMAIL))
    }

    /**
     * Robolectric has no Play services, so the fused client never gives a location and the path that
     * fills the origin from GPS can't run here; what runs is the no-location path.
     */
    @Test fun myLocationWithoutAFixLeavesTheTypedOrigin() {
        type("Origen", "Ágora Mall")
        click("Usar mi ubicación")
        // Advancing the test clock gives the location attempt time to finish before checking that
        // the origin is unchanged.
        app.compose.mainClock.advanceTimeBy(5_000)
        app.compose.onNodeWithText("Ágora Mall").assertExists()
    }
}
