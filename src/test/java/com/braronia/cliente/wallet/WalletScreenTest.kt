/*
 * Tests the Wallet tab from MainActivity against the stub server: its balance, history and top-up
 * requests, and its failures. Top-ups can be created before the tab opens through an ApiService
 * that shares the app's session cookie, and app.backend approves them to credit the balance. UI
 * helpers open the tab, fill and send the top-up dialog, and close its message.
 */
package com.braronia.cliente.wallet

import android.content.Context
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.braronia.cliente.AppRule
import com.braronia.cliente.EMAIL
import com.braronia.cliente.data.network.ApiService
import com.braronia.cliente.data.network.NetworkModule
import com.braronia.cliente.data.network.SessionCookieJar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.StubServer

/** The Wallet tab, from MainActivity against the stub: history, top-up requests and their failures. */
@RunWith(AndroidJUnit4::class)
class WalletScreenTest {
    @get:Rule val app = AppRule()

    /** The signed-in client's own ApiService, to put requests in the stub before the tab opens. */
    private val api: ApiService by lazy {
        val context = ApplicationProvider.getApplicationContext<Context>()
        NetworkModule.provideApiService(NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient(SessionCookieJar(context)), NetworkModule.provideMoshi()))
    }

    /**
     * runBlocking waits for the suspend request. The new recarga's id is the last of the client's
     * recargas, since each request is appended.
     */
    private fun seedRecarga(monto: Double, referencia: String) = runBlocking {
        assertTrue(api.solicitarRecarga(monto = monto, banco = "Banreservas", referencia = referencia).body()!!.success)
        app.backend.recargasOf(EMAIL).last().id
    }

    private fun openWallet() {
        app.waitForText("Wallet")
        app.compose.onNodeWithText("Wallet").performClick()
        app.waitForText("Solicitar recarga")
    }

    private fun requestTopup(monto: String, banco: String, referencia: String) {
        app.compose.onNodeWithText("Solicitar recarga").performClick()
        app.waitForText("Enviar")
        // An empty argument skips typing, so that field stays blank for the validation tests.
        if (monto.isNotEmpty()) app.compose.onNodeWithText("Monto (RD$)").performTextInput(monto)
        if (banco.isNotEmpty()) app.compose.onNodeWithText("Banco").performTextInput(banco)
        if (referencia.isNotEmpty()) app.compose.onNodeWithText("Referencia").performTextInput(referencia)
        app.compose.onNodeWithText("Enviar").performClick()
    }

    private fun dismissMessage(text: String) {
        app.waitForText(text)
        app.compose.onNodeWithText("Aceptar").performClick()
    }

    @Test fun showsBalanceMovementsAndRequests() {
        // Only the first request is approved and credited; the second stays pending.
        app.backend.approveRecarga(seedRecarga(750.0, "T-1"))
        seedRecarga(200.0, "T-2")
        openWallet()
        app.waitForText("RD$ 750.00")
        app.waitForText("Recarga Banreservas T-1")
        app.waitForText("Banreservas · Ref. T-2")
        app.waitForText("Pendiente", substring = true)
        // Only approved top-ups count, so the balance is 750, not 950.
        assertEquals(750.0, app.backend.balanceOf(EMAIL), 0.001)
    }

    @Test fun requestsATopupThatStaysPending() {
        openWallet()
        requestTopup("500", "Banco Popular", "REF-500")
        dismissMessage("Solicitud enviada. Será revisada en 24h.")
        app.waitForText("Banco Popular · Ref. REF-500")
        app.waitForText("Pendiente", substring = true)
        val r = app.backend.recargasOf(EMAIL).single()
        assertEquals(500.0, r.monto, 0.001)
        assertEquals("pendiente", r.estado)
        // A pending request credits nothing, so the balance stays 0.
        assertEquals(0.0, app.backend.balanceOf(EMAIL), 0.001)
    }

    @Test fun zeroAmountOrBlankFieldIsRefusedWithoutARequest() {
        openWallet()
        requestTopup("0", "Banco Popular", "REF-0")
        dismissMessage("Completa todos los campos")
        // Cancelar closes the dialog so requestTopup can open it again.
        app.compose.onNodeWithText("Cancelar").performClick()
        requestTopup("500", "", "REF-1")
        dismissMessage("Completa todos los campos")
        // Both refusals happen before any request, so the stub holds no recarga.
        assertTrue(app.backend.recargasOf(EMAIL).isEmpty())
    }

    @Test fun repeatedReferenceShowsTheServerMessage() {
        seedRecarga(300.0, "DUP-1")
        openWallet()
        requestTopup("500", "Banco Popular", "DUP-1")
        dismissMessage("Esa referencia ya fue registrada")
        // The duplicate reference is refused by the server, so only the seeded request exists.
        assertEquals(1, app.backend.recargasOf(EMAIL).size)
    }

    @Test fun loadFailureShowsTheErrorAndRetryLoads() {
        // A credited top-up exists before the failure, so the retry has a balance of 120 to show.
        app.backend.approveRecarga(seedRecarga(120.0, "T-3"))
        app.waitForText("Wallet")
        // With the server stopped, the tab's first load fails.
        StubServer.stop()
        try {
            app.compose.onNodeWithText("Wallet").performClick()
            app.waitForText("Error:", substring = true)
        } finally {
            // The server restarts in finally even when the wait fails, so the retry and later
            // tests have a server to reach.
            StubServer.start()
        }
        app.compose.onNodeWithText("Reintentar").performClick()
        app.waitForText("RD$ 120.00")
    }
}
