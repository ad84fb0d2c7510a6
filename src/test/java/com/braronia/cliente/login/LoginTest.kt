/*
 * Drives the Login and register screens with the app started signed out. Users are seeded straight
 * into app.backend, and fields are found by their visible labels. Success is checked two ways: by
 * reaching "Inicio", and by reading the stored session back from AuthRepository's currentUser
 * flow. Error paths assert the shown message and that no session email was saved.
 */
package com.braronia.cliente.login

import android.content.Context
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.braronia.cliente.AppRule
import com.braronia.cliente.data.auth.AuthRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Log in and register from the Login screen, and their error paths. */
@RunWith(AndroidJUnit4::class)
class LoginTest {
    /**
     * signedIn = false makes the app open on Login instead of Main.
     */
    @get:Rule val app = AppRule(signedIn = false)

    private fun type(label: String, text: String) = app.compose.onNodeWithText(label).performTextInput(text)
    private fun click(text: String) = app.compose.onNodeWithText(text).performClick()
    // The register form is longer than the screen.
    private fun fill(label: String, text: String) = app.compose.onNodeWithText(label).performScrollTo().performTextInput(text)
    /**
     * The register button sits below the fold of the long form, so it is scrolled into view before
     * the click.
     */
    private fun register() = app.compose.onNodeWithText("Registrarme").performScrollTo().performClick()
    /**
     * first() takes one value of the currentUser flow inside runBlocking; its email is null when
     * no user is stored.
     */
    private fun savedEmail() = runBlocking { AuthRepository(ApplicationProvider.getApplicationContext<Context>()).currentUser.first()?.email }

    @Test fun registeredUserLogsInAndReachesMain() {
        app.backend.addUser("Luis", "Díaz", "luis@example.com", "clave123", "8095550000")
        app.waitForText("Iniciar sesión")
        type("Email", "luis@example.com")
        type("Contraseña", "clave123")
        click("Entrar")
        app.waitForText("Inicio")
        // The session is saved (a restart opens Main) and the cookie reaches the stub: the Cuenta
        // tab's rating summary is an authenticated call.
        assertEquals("luis@example.com", savedEmail())
        click("Cuenta")
        // A fresh user has no ratings; substring matching is used because the count appears inside
        // a longer line.
        app.waitForText("0 calificaciones", substring = true)
    }

    @Test fun blankFieldAndWrongPasswordShowErrors() {
        app.backend.addUser("Luis", "Díaz", "luis@example.com", "clave123", "8095550000")
        app.waitForText("Iniciar sesión")
        type("Email", "luis@example.com")
        // Only the email is filled, so the blank-field check fires before any request reaches the
        // backend.
        click("Entrar")
        app.waitForText("Completa todos los campos")
        // Editing clears the error.
        type("Contraseña", "otra")
        app.compose.waitUntil { app.compose.onAllNodesWithText("Completa todos los campos").fetchSemanticsNodes().isEmpty() }
        click("Entrar")
        // "otra" differs from the seeded "clave123", so this error comes from the server's
        // credential check.
        app.waitForText("Credenciales incorrectas")
        app.compose.onNodeWithText("Iniciar sesión").assertIsDisplayed()
        // A failed login must leave no stored session.
        assertNull(savedEmail())
    }

    @Test fun newUserRegistersAndReachesMainLoggedIn() {
        app.waitForText("Iniciar sesión")
        click("¿No tienes cuenta? Regístrate")
        app.waitForText("Crear cuenta")
        fill("Nombre *", "Marta")
        fill("Apellido", "Sosa")
        fill("Email *", "marta@example.com")
        fill("Contraseña *", "clave456")
        fill("Teléfono", "8295551111")
        register()
        app.waitForText("Inicio")
        val u = app.backend.userByEmail("marta@example.com")!!
        // The backend keeps exactly what was typed, including the password, apellido and teléfono.
        assertEquals(listOf("Marta", "Sosa", "clave456", "8295551111"), listOf(u.nombre, u.apellido, u.password, u.telefono))
        assertEquals("marta@example.com", savedEmail())
    }

    @Test fun registerBlankRequiredFieldAndTakenEmailShowErrors() {
        app.backend.addUser("Luis", "Díaz", "luis@example.com", "clave123", "8095550000")
        app.waitForText("Iniciar sesión")
        click("¿No tienes cuenta? Regístrate")
        app.waitForText("Crear cuenta")
        fill("Email *", "luis@example.com")
        fill("Contraseña *", "clave456")
        // Nombre is still blank, so the required-field check refuses the form before the email is
        // ever checked.
        register()
        app.waitForText("Completa los campos requeridos")
        fill("Nombre *", "Marta")
        register()
        // With the form now complete, the taken email is refused by the server.
        app.waitForText("Ese email ya está registrado")
        // The refused registration leaves the existing user's record untouched.
        assertEquals("Luis", app.backend.userByEmail("luis@example.com")!!.nombre)
        assertNull(savedEmail())
    }
}
