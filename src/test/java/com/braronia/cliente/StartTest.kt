/*
 * Checks which screen the app opens first: Login when AppRule saved no session, and the Main tabs,
 * found by their "Inicio" label, when it signed in.
 */
package com.braronia.cliente

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartWithoutSessionTest {
    @get:Rule val app = AppRule(signedIn = false)

    @Test fun opensLogin() {
        app.waitForText("Iniciar sesión")
    }
}

@RunWith(AndroidJUnit4::class)
class StartWithSessionTest {
    @get:Rule val app = AppRule()

    @Test fun opensMainOnHome() {
        app.waitForText("Inicio")
    }
}
