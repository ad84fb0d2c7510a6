/*
 * Drives the Cuenta tab of a signed-in app against the stub and checks three things: what the
 * screen shows, what reached the stub, and the locally saved session. Two Backend helpers prepare
 * data outside the UI. token logs in separately, and completedRide uses that token to request a
 * ride, which the stub's driver then carries to completion. Each test first opens the tab through
 * openCuenta, then edits the profile through a form, logs out or deletes the account. The
 * deletion-failure case clears the cookie jar so the stub answers 401.
 */
package com.braronia.cliente.cuenta

import android.content.Context
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.braronia.cliente.AppRule
import com.braronia.cliente.EMAIL
import com.braronia.cliente.PASSWORD
import com.braronia.cliente.data.auth.AuthRepository
import com.braronia.cliente.data.network.SessionCookieJar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.Backend

/** Logs [email] in at the stub as another device would; returns the session token. */
fun Backend.token(email: String, password: String): String =
    handle("login", mapOf("email" to email, "password" to password), null).json.getJSONObject("data").getString("token")

/** A ride of [token]'s user, taken, started and completed by the stub's driver; returns its id. */
fun Backend.completedRide(token: String): Int {
    // The coordinates and address fields are sent as form strings, because handle takes a map of
    // string fields just as a posted form would.
    val fields = mapOf(
        "direccion_origen" to "Origen", "lat_origen" to "18.4861", "lng_origen" to "-69.9312",
        "direccion_destino" to "Destino", "lat_destino" to "18.4901", "lng_destino" to "-69.9272", "precio_ofertado" to "150"
    )
    val id = handle("solicitud", fields, token).json.getJSONObject("data").getInt("solicitud_id")
    // The driver steps run in this order: accept, start, complete. Rating in
    // profileAndRatingSummaryShow is only attempted on the completed ride this produces.
    driverAccept(id); driverStart(id); driverComplete(id)
    return id
}

/** The Cuenta tab. */
@RunWith(AndroidJUnit4::class)
class CuentaTest {
    @get:Rule val app = AppRule()

    /**
     * performScrollTo moves the field into view first, so form fields below the visible part of
     * the scrolling tab can still receive input.
     */
    private fun type(label: String, text: String) = app.compose.onNodeWithText(label).performScrollTo().performTextInput(text)
    private fun click(text: String) = app.compose.onNodeWithText(text).performScrollTo().performClick()
    /**
     * Reads the first value of the stored user flow from the same DataStore the app writes, so it
     * shows what a restart would load.
     */
    private fun session() = runBlocking { AuthRepository(ApplicationProvider.getApplicationContext<Context>()).currentUser.first() }

    private fun openCuenta() {
        app.waitForText("Cuenta")
        app.compose.onNodeWithText("Cuenta").performClick()
        app.waitForText("Mi cuenta")
    }

    @Test fun profileAndRatingSummaryShow() {
        // The driver rates Ana 4 stars; Ana rates back so no rating prompt is pending.
        val token = app.backend.token(EMAIL, PASSWORD)
        val ride = app.backend.completedRide(token)
        app.backend.rateAsDriver(ride, 4)
        app.backend.handle("rating_api", mapOf("action" to "submit", "solicitud_id" to "$ride", "estrellas" to "5"), token)
        openCuenta()
        app.waitForText("Ana Gómez")
        app.waitForText(EMAIL)
        app.waitForText("8095551234")
        // The summary counts only the driver's 4-star rating of Ana. Her own 5-star rating of the
        // driver does not enter it, which is why "5 ★: 0" follows.
        app.waitForText("★ 4.0 · 1 calificaciones")
        app.waitForText("4 ★: 1")
        app.waitForText("5 ★: 0")
    }

    @Test fun changeEmailUpdatesStubAndProfile() {
        openCuenta()
        click("Cambiar email")
        type("Nuevo email", "ana.nueva@example.com")
        type("Contraseña actual", PASSWORD)
        click("Guardar")
        app.waitForText("Email actualizado")
        app.waitForText("ana.nueva@example.com")
        // The new address resolves to the same user id, so the email was changed in place rather
        // than a second user being created.
        assertEquals(app.userId, app.backend.userByEmail("ana.nueva@example.com")?.id)
        // Besides the stub, the saved session must also carry the new email, or the profile would
        // revert to the old one after a restart.
        assertEquals("ana.nueva@example.com", session()?.email)
    }

    @Test fun changeEmailWithWrongPasswordShowsStubMessage() {
        openCuenta()
        click("Cambiar email")
        type("Nuevo email", "ana.nueva@example.com")
        type("Contraseña actual", "equivocada")
        click("Guardar")
        app.waitForText("La contraseña actual es incorrecta")
        assertNull(app.backend.userByEmail("ana.nueva@example.com"))
        // A refused change must leave both the stub and the stored session on the original EMAIL.
        assertEquals(EMAIL, session()?.email)
        // Closing the form drops the message.
        click("Cerrar")
        // waitUntil with no argument uses the rule's default timeout. It passes only once no node
        // shows the message any more.
        app.compose.waitUntil { app.compose.onAllNodesWithText("La contraseña actual es incorrecta").fetchSemanticsNodes().isEmpty() }
    }

    @Test fun changePhoneUpdatesStubAndProfile() {
        openCuenta()
        click("Cambiar teléfono")
        type("Nuevo teléfono", "8497770000")
        click("Guardar")
        app.waitForText("Teléfono actualizado")
        app.waitForText("8497770000")
        // Checks the stub's stored record directly, not only what the profile screen displays.
        assertEquals("8497770000", app.backend.userByEmail(EMAIL)!!.telefono)
    }

    @Test fun changedPasswordLogsInAfterLogout() {
        openCuenta()
        click("Cambiar contraseña")
        type("Contraseña actual", PASSWORD)
        type("Nueva contraseña", "nueva123")
        click("Guardar")
        app.waitForText("Contraseña actualizada")
        click("Cerrar sesión")
        app.waitForText("Iniciar sesión")
        // Logging in with the new password after logout shows the stub stored it, because the
        // login goes through the stub's login endpoint.
        app.compose.onNodeWithText("Email").performTextInput(EMAIL)
        app.compose.onNodeWithText("Contraseña").performTextInput("nueva123")
        app.compose.onNodeWithText("Entrar").performClick()
        app.waitForText("Inicio")
    }

    @Test fun logoutLandsOnLoginAndClearsSession() {
        openCuenta()
        click("Cerrar sesión")
        app.waitForText("Iniciar sesión")
        // What MainActivity reads at start: a restart opens Login.
        val loggedIn = runBlocking { AuthRepository(ApplicationProvider.getApplicationContext<Context>()).isLoggedIn.first() }
        // isLoggedIn must be false, so the saved session is gone and not just hidden by
        // navigation.
        assertFalse(loggedIn)
    }

    @Test fun deleteAccountAfterConfirmationRemovesUser() {
        openCuenta()
        click("Eliminar cuenta")
        app.waitForText("¿Eliminar tu cuenta?")
        app.compose.onNodeWithText("Sí, eliminar").performClick()
        app.waitForText("Iniciar sesión")
        // Deletion is verified on both sides: the stub no longer knows EMAIL, and the local
        // session is cleared.
        assertNull(app.backend.userByEmail(EMAIL))
        assertNull(session())
    }

    @Test fun failedDeletionKeepsTheAccountAndTheSessionAndSaysSo() {
        openCuenta()
        // The session expires: the server answers 401 and deletes nothing.
        SessionCookieJar(ApplicationProvider.getApplicationContext()).clear()
        click("Eliminar cuenta")
        app.waitForText("¿Eliminar tu cuenta?")
        app.compose.onNodeWithText("Sí, eliminar").performClick()
        app.waitForText("No se pudo eliminar la cuenta")
        // Staying on "Mi cuenta" shows the failed deletion did not navigate to Login.
        app.compose.onNodeWithText("Mi cuenta").assertExists()
        assertNotNull(app.backend.userByEmail(EMAIL))
        // Only the cookie was cleared, so the DataStore session is expected to survive a failed
        // deletion.
        assertNotNull(session())
    }
}
