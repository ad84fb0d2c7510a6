package com.braronia.cliente.ui.solicitud

import android.location.LocationManager

internal class StopLocationUpdates(
    private val locationManager: LocationManager,
    val listener: FetchLocationListener
) : (Throwable?) -> Unit {
    /**
     * Runs on completion or cancellation; the throwable is ignored so the listener is always
     * unregistered.
     */
    override fun invoke(p1: Throwable?) {
        try { locationManager.removeUpdates(listener) } catch (_: Exception) {}
    }
}
