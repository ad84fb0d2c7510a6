package com.braronia.cliente

import android.Manifest
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import com.braronia.cliente.ui.nav.ClienteNavGraph
import com.braronia.cliente.ui.nav.NavAuthViewModel
import com.braronia.cliente.ui.theme.MiMotoClienteTheme
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.first

/**
 * Single activity: opens the navigation graph on Login, or on Main when a session is saved. The
 * chat notification of HomeViewModel opens this activity too.
 */
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    private val navAuth: NavAuthViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Location for "mi ubicación"; notifications for the driver's chat messages.
        val permissions = buildList {
            add(Manifest.permission.ACCESS_FINE_LOCATION)
            add(Manifest.permission.ACCESS_COARSE_LOCATION)
            // POST_NOTIFICATIONS is a runtime permission only from API 33; older versions show
            // notifications without asking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) add(Manifest.permission.POST_NOTIFICATIONS)
        }
        // The launcher must be registered before the activity starts, so it stays in onCreate. The
        // result is ignored: the app goes on whether or not the user grants the permissions.
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { }
            .launch(permissions.toTypedArray())

        setContent {
            // Read once: the graph fixes its start screen on first composition.
            val loggedIn by produceState<Boolean?>(null) { value = navAuth.authRepo.isLoggedIn.first() }
            MiMotoClienteTheme {
                // Nothing is drawn until isLoggedIn gives its first value.
                loggedIn?.let { ClienteNavGraph(it) }
            }
        }
    }
}
