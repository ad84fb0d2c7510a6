package com.braronia.cliente

import android.content.Context
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import com.braronia.cliente.data.auth.AuthRepository
import com.braronia.cliente.data.model.UserDto
import com.braronia.cliente.data.network.SessionCookieJar
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import stubs.Backend
import stubs.StubGeocoder
import stubs.StubMapsSdk
import stubs.StubServer

/** The client every test that starts signed in uses; it exists in the stub before the app starts. */
const val EMAIL = "ana@example.com"
const val PASSWORD = "secreto1"

/**
 * Launches MainActivity, with the real App and Hilt graph, against an emptied stub server. With
 * [signedIn] the client [EMAIL] is created in the stub and logged in through its login endpoint,
 * and the session is saved the way LoginViewModel saves it, so the app opens on Main.
 */
class AppRule(private val signedIn: Boolean = true) : TestRule {
    val compose = createAndroidComposeRule<MainActivity>()
    val backend: Backend get() = StubServer.backend
    var userId = 0
        private set

    override fun apply(base: Statement, description: Description): Statement {
        val launched = compose.apply(base, description)
        return object : Statement() {
            override fun evaluate() {
                // Must run before launched.evaluate(), which starts MainActivity and then the test
                // body.
                prepare()
                launched.evaluate()
            }
        }
    }

    private fun prepare() {
        StubServer.start()
        StubGeocoder.install()
        StubMapsSdk.install()
        // Every test starts from an empty stub, so users and rides never leak between tests.
        backend.reset()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val auth = AuthRepository(context)
        // The DataStore lives as long as the JVM, so a session from an earlier test is cleared here.
        runBlocking { auth.clearSession() }
        // The stored token is dropped too, or the next test would send an old session cookie.
        SessionCookieJar(context).clear()
        // With no session saved, the app opens on Login.
        if (!signedIn) return
        // Kept so tests can compare sender and owner ids against this client.
        userId = backend.addUser("Ana", "Gómez", EMAIL, PASSWORD, "8095551234")
        val body = FormBody.Builder().add("email", EMAIL).add("password", PASSWORD).build()
        val request = Request.Builder().url("https://api.example/php/login.php").post(body).build()
        // Uses a client without the cookie jar; the token is read from the JSON and saved by hand
        // below. A failed login throws here, before anything launches.
        val data = OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()) }.getJSONObject("data")
        val user = data.getJSONObject("user")
        runBlocking {
            auth.saveSession(UserDto(user.getInt("id"), user.getString("nombre"), user.getString("apellido"), user.getString("email"), user.getString("telefono"), 1))
        }
        SessionCookieJar(context).saveToken(data.getString("token"))
    }

    /** Waits until [text] shows. */
    fun waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 20_000) {
        // Without substring the whole text must match exactly; past the timeout waitUntil throws
        // and fails the test.
        compose.waitUntil(timeoutMs) { compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }
    }
}

/** The texts the screen shows, top to bottom: what a user reads. */
fun SemanticsNodeInteractionsProvider.screenTexts(): List<String> =
    onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap { root ->
        buildList {
            fun walk(node: androidx.compose.ui.semantics.SemanticsNode) {
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { add(it.text) }
                // Empty fields are skipped so blank inputs add no "" entries.
                node.config.getOrNull(SemanticsProperties.EditableText)?.let { if (it.text.isNotEmpty()) add(it.text) }
                // Depth-first, so the list follows the tree's order.
                node.children.forEach(::walk)
            }
            walk(root)
        }
    }

/** Posts a form to the stub's php/[script].php with the signed-in client's session cookie, as the app does. */
fun postAsClient(script: String, vararg fields: Pair<String, String>): JSONObject {
    val body = FormBody.Builder().apply { fields.forEach { (k, v) -> add(k, v) } }.build()
    val request = Request.Builder().url("https://api.example/php/$script.php").post(body).build()
    // The jar reads the token saved for this test, so the request carries the client's session.
    val client = OkHttpClient.Builder().cookieJar(SessionCookieJar(ApplicationProvider.getApplicationContext())).build()
    return client.newCall(request).execute().use { JSONObject(it.body!!.string()) }
}

/**
 * Waits until [text] shows (as a substring), letting the main looper's clock run 250 ms per check:
 * compose's waitUntil alone does not move that clock, so the pollers (Home every 4 s, Chat every 3 s)
 * would never run again.
 */
fun AppRule.waitPolled(text: String, timeoutMs: Long = 30_000) = compose.waitUntil(timeoutMs) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
    compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
}

/** Lets about [n] of Home's 4 s polls run (clock and network) without waiting for anything. */
fun AppRule.idlePolls(n: Int) = repeat(n * 20) {
    // n*20 steps of 250 ms move the clock 5 s per n, a bit over one 4 s poll; n = 1 advances 5 s.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
    // The real sleep gives OkHttp's threads time to answer before compose settles.
    Thread.sleep(20)
    compose.waitForIdle()
}
