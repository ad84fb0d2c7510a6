// Stand-in for the part of Play services' Maps SDK that a device sets up when its first map view is
// created, used by tests and the start command; not the real SDK, and the map still draws nothing.
// Without it CameraUpdateFactory throws "is not initialized" here, where there is no Play services.
package stubs

import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import java.lang.reflect.Proxy

object StubMapsSdk {
    /** Hands CameraUpdateFactory a delegate whose camera updates wrap their arguments. */
    fun install() = CameraUpdateFactory.zza(
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ICameraUpdateFactoryDelegate::class.java)) { _, _, args ->
            ObjectWrapper.wrap<Any>(args.orEmpty().toList())
        } as ICameraUpdateFactoryDelegate
    )
}
