/*
 * Checks the Referidos screen, opened from the Cuenta tab, against the signed-in user's record in
 * the backend. The tests cover the code and link shown, copying to the clipboard, sharing through
 * a chooser, and applying another user's code. They also check the stats and invited list after
 * another user applies this user's code and completes a ride. codigo and link are read from the
 * backend on each use, so no code is written into the tests.
 */
package com.braronia.cliente.referidos

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.braronia.cliente.AppRule
import com.braronia.cliente.EMAIL
import com.braronia.cliente.cuenta.completedRide
import com.braronia.cliente.cuenta.token
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Referidos, opened from the Cuenta tab. */
@RunWith(AndroidJUnit4::class)
class ReferidosTest {
    @get:Rule val app = AppRule()

    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    private val codigo get() = app.backend.userByEmail(EMAIL)!!.codigo
    /**
     * The share link expected on screen is this user's code appended as the ref query parameter.
     */
    private val link get() = "https://api.example/registro?ref=$codigo"

    private fun openReferidos() {
        app.waitForText("Cuenta")
        app.compose.onNodeWithText("Cuenta").performClick()
        app.compose.onNodeWithText("Referidos: invita y gana").performScrollTo().performClick()
        // The code showing marks the screen as loaded.
        app.waitForText(codigo)
    }

    private fun click(text: String) = app.compose.onNodeWithText(text, substring = true).performScrollTo().performClick()

    @Test fun codeAndLinkShowAndCopyPutsCodeOnClipboard() {
        openReferidos()
        app.waitForText(link)
        click("Copiar")
        // The clipboard must hold a clip after copying; its first item's text is the bare code.
        val clip = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(codigo, clip.getItemAt(0).text.toString())
    }

    @Test fun shareStartsChooserWithCodeAndLink() {
        openReferidos()
        click("Compartir")
        // The context is cast so shadowOf returns the Application shadow, which records started
        // activities.
        val chooser = shadowOf(context as android.app.Application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the share intent in EXTRA_INTENT, and that intent's EXTRA_TEXT must
        // carry both the code and the link.
        val text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains(codigo) && text.contains(link))
    }

    @Test fun applyingAnotherUsersCodeIsAccepted() {
        app.backend.addUser("Beto", "Ruiz", "beto@example.com", "clave789", "8095552222")
        val betoCodigo = app.backend.userByEmail("beto@example.com")!!.codigo
        openReferidos()
        // The code is typed in lowercase with surrounding spaces; acceptance shows that spacing
        // and case do not block the match.
        app.compose.onNodeWithText("Código de referido").performScrollTo().performTextInput("  ${betoCodigo.lowercase()} ")
        click("Aplicar código")
        app.waitForText("Código aplicado. Te invitó Beto")
        // Exactly one referral is recorded for Beto, with the signed-in user as the one referred.
        assertEquals(listOf(app.userId), app.backend.referralsOf("beto@example.com").map { it.referidoId })
    }

    @Test fun unknownCodeShowsStubMessage() {
        openReferidos()
        app.compose.onNodeWithText("Código de referido").performScrollTo().performTextInput("NOEXISTE")
        click("Aplicar código")
        app.waitForText("Código no válido")
        // Editing the code clears the message.
        app.compose.onNodeWithText("Código de referido").performTextInput("1")
        app.compose.waitUntil { app.compose.onAllNodesWithText("Código no válido").fetchSemanticsNodes().isEmpty() }
    }

    @Test fun statsAndInvitedListFollowTheStub() {
        // Beto applies Ana's code and completes his first ride, which rewards Ana.
        app.backend.addUser("Beto", "Ruiz", "beto@example.com", "clave789", "8095552222")
        val token = app.backend.token("beto@example.com", "clave789")
        // Beto's token makes Beto the one applying this user's code.
        app.backend.handle("referidos_api", mapOf("action" to "aplicar", "codigo" to codigo), token)
        // Completing Beto's first ride is what marks the referral as rewarded.
        app.backend.completedRide(token)
        openReferidos()
        app.waitForText("Total: 1")
        app.waitForText("Recompensados: 1")
        // The credited earnings equal the single referral's reward of RD$ 100.00.
        app.waitForText("Ganancia acreditada: RD$ 100.00")
        app.waitForText("Beto Ruiz")
        app.waitForText("recompensado · ", substring = true)
        app.waitForText("Recompensa: RD$ 100.00")
    }
}
