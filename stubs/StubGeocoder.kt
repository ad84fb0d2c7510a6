// Stand-in for the device's geocoding provider (Android's Geocoder asks the location service), used by
// tests and the start command; not the real provider. Names are looked up in the stub's place table.
package stubs

import android.content.Context
import android.location.Address
import android.location.ILocationManager
import android.location.provider.ForwardGeocodeRequest
import android.location.provider.IGeocodeCallback
import java.util.Locale
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.util.ReflectionHelpers

/**
 * Android's Geocoder for the app, answered from the stub's place table. Robolectric's ShadowGeocoder
 * only stubs getFromLocation and the listener form of getFromLocationName, per Geocoder instance;
 * PaqueteriaViewModel makes a new Geocoder for each blocking getFromLocationName, which asks the
 * location service. So the location service Robolectric registers is replaced for the test.
 */
object StubGeocoder {
    fun forwardGeocode(request: ForwardGeocodeRequest, callback: IGeocodeCallback) {
        // Request bounds and locale are ignored, unlike the platform provider; addresses use the
        // default locale.
        callback.onResults(StubServer.maps.search(request.locationName).take(request.maxResults).map { p ->
            Address(Locale.getDefault()).apply { latitude = p.lat; longitude = p.lng; setAddressLine(0, p.address) }
        })
    }

    fun install() = ShadowServiceManager.addBinderService(
        Context.LOCATION_SERVICE, ILocationManager::class.java,
        ReflectionHelpers.createDelegatingProxy(ILocationManager::class.java, this),
    )
}
