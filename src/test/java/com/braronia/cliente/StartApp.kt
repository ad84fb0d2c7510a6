package com.braronia.cliente

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The start command (see README): MainActivity in its Robolectric host against the stub server,
 * then the screen's texts are printed. -Dstart.session=true starts with a saved session.
 * Not a test: surefire runs it only when asked for with -Dtest=StartApp.
 */
@RunWith(AndroidJUnit4::class)
class StartApp {
    /**
     * getBoolean is false when the property is absent, so the default start is signed out.
     */
    @get:Rule val app = AppRule(signedIn = java.lang.Boolean.getBoolean("start.session"))

    @Test fun start() {
        // Waits for the first frame to hold any text.
        app.compose.waitUntil(10_000) { app.compose.screenTexts().isNotEmpty() }
        // Lets the first requests (balance, ride status) answer before the screen is read.
        app.idlePolls(1)
        println("── MainActivity ──")
        app.compose.screenTexts().forEach(::println)
    }
}
