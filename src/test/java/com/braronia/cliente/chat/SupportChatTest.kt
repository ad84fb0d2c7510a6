package com.braronia.cliente.chat

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.braronia.cliente.AppRule
import com.braronia.cliente.waitPolled
import com.braronia.cliente.data.network.ApiService
import com.braronia.cliente.data.network.NetworkModule
import com.braronia.cliente.data.network.SessionCookieJar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The support agent's e-mail in the stub (see Backend.supportConversation). */
private const val AGENT_EMAIL = "soporte@soporte.example"

/** The Support tab and the Chat screen, from MainActivity against the stub. */
@RunWith(AndroidJUnit4::class)
class SupportChatTest {
    @get:Rule val app = AppRule()

    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    /** The support agent, the other participant of the support conversation. */
    private val agentId get() = app.backend.userByEmail(AGENT_EMAIL)!!.id

    /** The support conversation's id, asked again through the client's own session (it is get-or-create). */
    private fun supportConversationId(): Int = runBlocking {
        // A fresh client built from the same providers, whose cookie jar reads the saved token, so
        // it acts with the app's session.
        val api: ApiService = NetworkModule.provideApiService(NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient(SessionCookieJar(context)), NetworkModule.provideMoshi()))
        // Throws if the stub answers without a body or id.
        api.getOrCreateSupportConversation().body()!!.conversationId!!
    }

    private fun openSupportTab() {
        app.waitForText("Soporte")
        app.compose.onNodeWithText("Soporte").performClick()
        app.waitForText("Chatear con soporte")
    }

    private fun openSupportChat(): Int {
        openSupportTab()
        app.compose.onNodeWithText("Chatear con soporte").performClick()
        app.waitForText("Escribe un mensaje")
        // Asked after the chat opened, so get-or-create returns the same conversation the app
        // uses.
        return supportConversationId()
    }

    @Test fun supportTabOpensTheSupportConversationInChat() {
        openSupportChat()
        // Main (and its tab) was left for the chat, titled with the support label.
        assertTrue(app.compose.onAllNodesWithText("Chatear con soporte").fetchSemanticsNodes().isEmpty())
        // "Soporte" now matches the chat's title, not the tab.
        app.waitForText("Soporte")
        // The stub creates its support agent together with the first support conversation.
        assertNotNull(app.backend.userByEmail(AGENT_EMAIL))
    }

    @Test fun sentMessageAppearsAndReachesTheConversation() {
        val convId = openSupportChat()
        app.compose.onNodeWithText("Escribe un mensaje").performTextInput("Hola, necesito ayuda")
        app.compose.onNodeWithContentDescription("Enviar").performClick()
        app.waitForText("Hola, necesito ayuda")
        // single() also fails if the send stored the message twice.
        val m = app.backend.messagesOf(convId).single()
        assertEquals("Hola, necesito ayuda", m.message)
        assertEquals(app.userId, m.senderId)
    }

    @Test fun refusedMessageShowsAnError() {
        val convId = openSupportChat()
        // The session expires: the server answers 401 and stores nothing.
        SessionCookieJar(context).clear()
        app.compose.onNodeWithText("Escribe un mensaje").performTextInput("Hola")
        app.compose.onNodeWithContentDescription("Enviar").performClick()
        app.waitForText("Error al enviar el mensaje")
        assertTrue(app.backend.messagesOf(convId).isEmpty())
    }

    @Test fun otherSideMessagesArriveByPollingAndOwnOnesAreToldApart() {
        val convId = openSupportChat()
        // Written straight into the stub, so the app can only learn of them by polling.
        app.backend.sendMessage(convId, app.userId, "Mi viaje no aparece")
        app.backend.sendMessage(convId, agentId, "Hola Ana, ¿en qué te ayudo?")
        app.waitPolled("Hola Ana, ¿en qué te ayudo?")
        // Own messages from the server are shown too, not only those sent from this device.
        app.waitPolled("Mi viaje no aparece")
        val own = app.compose.onNodeWithText("Mi viaje no aparece").fetchSemanticsNode().boundsInRoot
        val agent = app.compose.onNodeWithText("Hola Ana, ¿en qué te ayudo?").fetchSemanticsNode().boundsInRoot
        // Own messages sit on the right, the agent's on the left.
        assertTrue("own $own, agent $agent", own.right > agent.right && own.left > agent.left)
    }

    @Test fun openSupportChatFailureIsShownAndStaysOnTheTab() {
        openSupportTab()
        // The session expires: the server answers 401.
        SessionCookieJar(context).clear()
        app.compose.onNodeWithText("Chatear con soporte").performClick()
        // The 401 is reported on the tab and no chat opens.
        app.waitForText("No se pudo conectar con soporte")
        app.waitForText("Chatear con soporte")
        // No conversation was created, so the stub never made its agent.
        assertNull(app.backend.userByEmail(AGENT_EMAIL))
    }
}
