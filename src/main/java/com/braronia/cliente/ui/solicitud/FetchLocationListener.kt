/*
 * Turns a single Android location update into the result of a suspended coroutine. The first fix
 * unregisters the listener and resumes with that location, while a disabled provider resumes with
 * null.
 */
package com.braronia.cliente.ui.solicitud

import android.location.Location
import android.location.LocationManager
import kotlin.coroutines.resume

class FetchLocationListener internal constructor(
    private val locationManager: LocationManager,
    private val continuation: kotlinx.coroutines.CancellableContinuation<Location?>
) : android.location.LocationListener {
    override fun onLocationChanged(location: Location) {
        try { locationManager.removeUpdates(this) } catch (_: Exception) {}
        // The isActive check stops a cancelled or already resumed continuation from being resumed
        // again.
        if (continuation.isActive) continuation.resume(location)
    }
    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String?, status: Int, extras: android.os.Bundle?) {}
    override fun onProviderEnabled(provider: String) {}
    override fun onProviderDisabled(provider: String) {
        if (continuation.isActive) continuation.resume(null)
    }
}
