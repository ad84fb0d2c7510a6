package com.braronia.cliente

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * The start command (see README): MainActivity in its Robolectric host against the stub server,
 * then the screen's texts are printed. -Dstart.session=true starts with a saved session.
 * Not a test: surefire runs it only when asked for with -Dtest=StartApp.
 */
@RunWith(AndroidJUnit4::class)
class StartApp {
    @get:Rule val app = AppRule(signedIn = java.lang.Boolean.getBoolean("start.session"))

    @Test fun start() {
        app.compose.waitUntil(10_000) { app.compose.screenTexts().isNotEmpty() }
        // Lets the first requests (balance, ride status) answer before the screen is read.
        repeat(12) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(25)
        }
        app.compose.waitForIdle()
        println("── MainActivity ──")
        app.compose.screenTexts().forEach(::println)
    }
}
