package com.braronia.cliente.ui.solicitud

import android.location.LocationManager

internal class StopLocationUpdates(
    private val locationManager: LocationManager,
    val listener: FetchLocationListener
) : (Throwable?) -> Unit {
    /**
     * Runs only when the wait is cancelled (for example by the timeout); the throwable is ignored so
     * the listener is always unregistered.
     */
    override fun invoke(cause: Throwable?) {
        try { locationManager.removeUpdates(listener) } catch (_: Exception) {}
    }
}
