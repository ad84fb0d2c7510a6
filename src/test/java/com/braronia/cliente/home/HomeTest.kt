/*
 * Checks the Home tab through a whole ride lifecycle. Each test first creates a ride with
 * requestRide, posted as the signed-in client. It then plays the driver's side through app.backend
 * calls (counter-offer, accept, move, start, complete a stop, complete, send a message) and waits
 * for the text Home shows after polling. After the screen reacts, the test reads the backend's
 * ride record back with rideById to check the state or fare the server kept. shows() reports a
 * substring match without failing, so it can feed both assertTrue and assertFalse.
 */
package com.braronia.cliente.home

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.braronia.cliente.AppRule
import com.braronia.cliente.idlePolls
import com.braronia.cliente.postAsClient
import com.braronia.cliente.waitPolled
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Home tab, run from MainActivity against the stub with the driver played through it. */
@RunWith(AndroidJUnit4::class)
class HomeTest {
    @get:Rule val app = AppRule()
    private val ui get() = app.compose
    private val context get() = ApplicationProvider.getApplicationContext<Application>()

    /**
     * fetchSemanticsNodes on an empty match returns an empty list instead of throwing. A missing
     * text therefore gives false, and substring matching lets a short phrase match a longer line.
     */
    private fun shows(text: String) = ui.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test fun showsNameAndBalance() {
        // The recharge only counts once the backend approves it by the id this post returns. The
        // 250 then shows formatted with two decimals as "RD$ 250.00".
        val recarga = postAsClient("wallet_api", "action" to "solicitar_recarga", "monto" to "250", "banco" to "BHD", "referencia" to "R-1")
        app.backend.approveRecarga(recarga.getInt("recarga_id"))
        app.waitPolled("Hola, Ana Gómez")
        app.waitPolled("Saldo: RD$ 250.00")
    }

    @Test fun rideGoesFromSearchingThroughAcceptedCounterOfferToCompleted() {
        val id = requestRide(stop = true)
        app.waitPolled("Buscando conductor")
        app.waitPolled("Parada 1: Plaza de la Cultura")
        // requestRide offered 150, so the counter-offer of 120 is what the accepted ride's stored
        // fare must become.
        app.backend.driverCounterOffer(id, 120.0)
        app.waitPolled("El conductor propone RD$ 120.00")
        ui.onNodeWithText("Aceptar").performClick()
        app.waitPolled("Tu conductor va en camino")
        assertEquals(120.0, app.backend.rideById(id)!!.tarifa)
        // The start code is read from the backend, so the check holds whatever code the ride was
        // given.
        listOf("Carlos Pérez", "Honda CB 125F Rojo", "Placa: K123456", "Código de inicio: ${app.backend.rideById(id)!!.codigoInicio}")
            .forEach { assertTrue(it, shows(it)) }
        // The route follows the driver: 500 m due north of the pickup at the stub's 30 km/h.
        app.backend.driverMove(id, PICKUP_LAT + 0.0045, PICKUP_LNG)
        // 0.0045° of latitude is 0.0045 × 6371 km × π/180 ≈ 0.5004 km, shown rounded as 500 m.
        app.waitPolled("Distancia: 500 m")
        // 500 m at 30 km/h takes 0.5 / 30 h, which is one minute.
        assertTrue(shows("Tiempo estimado: 1 min"))
        app.backend.driverStart(id)
        app.waitPolled("Viaje en curso")
        // Stop number 1 is the orden of the single stop that requestRide(stop = true) adds.
        app.backend.driverCompleteStop(id, 1)
        app.waitPolled("Parada 1: Plaza de la Cultura (completada)")
        app.backend.driverComplete(id)
        app.waitPolled("Llegaste a tu destino")
        // Dismissing the completion card returns Home to idle, where the request button shows
        // again.
        ui.onNodeWithText("Entendido").performClick()
        app.waitPolled("Solicitar viaje")
    }

    @Test fun rejectedCounterOfferSearchesAgainAndTheDialogCanWait() {
        val id = requestRide()
        app.waitPolled("Buscando conductor")
        app.backend.driverCounterOffer(id, 200.0)
        app.waitPolled("El conductor propone RD$ 200.00")
        // "Más tarde" keeps it closed through later polls; the card opens it again.
        ui.onNodeWithText("Más tarde").performClick()
        // Letting two polls pass proves a poll does not reopen the dismissed dialog on its own.
        app.idlePolls(2)
        assertFalse(shows("El conductor propone"))
        ui.onNodeWithText("Ver contraoferta").performClick()
        ui.onNodeWithText("Rechazar").performClick()
        app.waitPolled("Oferta rechazada. Buscando otro conductor...")
        assertTrue(shows("Buscando conductor"))
        // After the rejection the backend keeps the ride open for other drivers, in state
        // pendiente.
        assertEquals("pendiente", app.backend.rideById(id)!!.estado)
    }

    @Test fun acceptingACounterOfferNoLongerPendingShowsTheServerMessage() {
        val id = requestRide()
        app.waitPolled("Buscando conductor")
        app.backend.driverCounterOffer(id, 200.0)
        app.waitPolled("El conductor propone RD$ 200.00")
        // The driver accepts after the dialog is already showing, so the tap on Aceptar reaches
        // the server with no counter-offer left.
        app.backend.driverAccept(id)
        ui.onNodeWithText("Aceptar").performClick()
        app.waitPolled("No hay una contraoferta pendiente")
        // The refused acceptance leaves the fare at requestRide's original offer of 150.
        assertEquals(150.0, app.backend.rideById(id)!!.tarifa)
    }

    @Test fun cancellingReturnsToIdle() {
        val id = requestRide()
        app.waitPolled("Buscando conductor")
        ui.onNodeWithText("Cancelar solicitud").performClick()
        app.waitPolled("Solicitud cancelada")
        assertTrue(shows("Solicitar viaje"))
        assertEquals("cancelada", app.backend.rideById(id)!!.estado)
    }

    @Test fun cancellingARideTheDriverAlreadyStartedKeepsItAndSaysWhy() {
        val id = requestRide()
        app.waitPolled("Buscando conductor")
        app.backend.driverAccept(id)
        // Accept then start puts the ride in progress, which is the state the server refuses to
        // cancel.
        app.backend.driverStart(id)
        ui.onNodeWithText("Cancelar solicitud").performClick()
        app.waitPolled("No puedes cancelar un viaje en curso")
        assertFalse(shows("Solicitud cancelada"))
        app.waitPolled("Viaje en curso")
        assertEquals("en_proceso", app.backend.rideById(id)!!.estado)
    }

    @Test fun rideEndingWhileTheDriverIsOnTheWayReturnsToIdleWithoutTheCompletionCard() {
        val id = requestRide()
        app.backend.driverAccept(id)
        app.waitPolled("Tu conductor va en camino")
        app.backend.driverComplete(id)
        app.waitPolled("Solicitar viaje")
        // A completion straight from the on-the-way state must not raise the arrival card.
        assertFalse(shows("Llegaste a tu destino"))
    }

    @Test fun callButtonDialsTheDriver() {
        val id = requestRide()
        app.backend.driverAccept(id)
        app.waitPolled("Tiempo estimado") // the route is drawn: the button no longer moves
        shadowOf(context).clearNextStartedActivities() // MainActivity's permission request
        ui.onNodeWithText("Llamar al conductor").performScrollTo().performClick()
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, intent.action)
        // Earlier starts were cleared, so the next started activity is the dial intent carrying
        // the driver's number as a tel: URI.
        assertEquals("tel:8095550101", intent.dataString)
    }

    @Test fun driverMessageRaisesBannerAndNotificationAndTheBannerOpensTheChat() {
        // Without this grant the message could not be read back from NotificationManager's active
        // notifications.
        shadowOf(context).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        val id = requestRide()
        app.backend.driverAccept(id)
        app.waitPolled("Tu conductor va en camino")
        // A position the first poll could not know: once it shows, the chat's first read is done.
        app.backend.driverMove(id, PICKUP_LAT + 0.0045, PICKUP_LNG)
        app.waitPolled("Distancia: 500 m")
        app.backend.driverSendMessage(id, "Estoy en la entrada")
        app.waitPolled("Estoy en la entrada")
        assertTrue(shows("Mensaje de Carlos Pérez"))
        // single() fails on zero or several active notifications, so the message must post exactly
        // one.
        val posted = context.getSystemService(NotificationManager::class.java)!!.activeNotifications.single().notification
        assertEquals("Carlos Pérez te escribió", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Estoy en la entrada", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        ui.onNodeWithText("Toca para abrir el chat").performClick()
        // Waiting for "Inicio" to vanish confirms the banner tap left the tabbed Main screen for
        // the chat.
        ui.waitUntil(10_000) { !shows("Inicio") }
        app.waitForText("Escribe un mensaje")
        assertTrue(shows("Carlos Pérez"))
    }

    @Test fun routeFallsBackToTheStraightLineWhenDirectionsCannotRoute() {
        val id = requestRide()
        app.backend.driverAccept(id)
        // A driver position Directions cannot route (latitude beyond 90°).
        app.backend.driverMove(id, 91.0, PICKUP_LNG)
        app.waitPolled("Directions: NOT_FOUND | fallback")
        // Pickup and driver share a longitude, so the straight line is the latitude gap in radians
        // times 6371 km. For example, (91 − 18.4835)° ≈ 1.26565 rad gives about 8063.5 km.
        val km = Math.toRadians(91.0 - PICKUP_LAT) * 6371.0
        // Locale.US keeps the decimal point a dot whatever the device locale, matching how the
        // distance is expected on screen.
        app.waitPolled(String.format(Locale.US, "Distancia: %.1f km", km))
    }
}
