/*
 * Two test classes cover ride requests. SolicitudScreenTest drives the three-step flow
 * (Direcciones, Detalles, Confirmar) from MainActivity, picking addresses from the stub's
 * predictions. It compares the stored ride with the place triples declared at the top.
 * SolicitudViewModelTest builds a SolicitudViewModel from NetworkModule's providers and calls its
 * pin and fare methods directly. Expected fares come from km(), which sums Maps.distanceM over
 * consecutive places.
 */
package com.braronia.cliente.solicitud

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.braronia.cliente.AppRule
import com.braronia.cliente.EMAIL
import com.braronia.cliente.waitPolled
import com.braronia.cliente.data.network.NetworkModule
import com.braronia.cliente.data.network.SessionCookieJar
import com.braronia.cliente.ui.solicitud.ParadaInput
import com.braronia.cliente.ui.solicitud.SolicitudUiState
import com.braronia.cliente.ui.solicitud.SolicitudViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.Maps

/** Places of stubs/places.tsv used below: (lat, lng, formatted address). */
private val AGORA = Triple(18.4835, -69.9395, "Av. Abraham Lincoln esq. Av. John F. Kennedy, Serrallés, Santo Domingo, República Dominicana")
private val COLON = Triple(18.4735, -69.8840, "Calle El Conde, Zona Colonial, Santo Domingo, República Dominicana")
private val ESTADIO = Triple(18.4877, -69.9232, "Av. Tiradentes, Ensanche La Fe, Santo Domingo, República Dominicana")
private val BLUE = Triple(18.4722, -69.9406, "Av. Winston Churchill esq. Gustavo Mejía Ricart, Piantini, Santo Domingo, República Dominicana")

/**
 * zipWithNext pairs consecutive places, so (A, B, C) sums A→B plus B→C. The result is converted
 * from meters to kilometers, and a single place gives 0.
 */
private fun km(vararg places: Triple<Double, Double, String>) =
    places.toList().zipWithNext().sumOf { (a, b) -> Maps.distanceM(a.first, a.second, b.first, b.second) } / 1000.0

/** Ride requests driven through SolicitudScreen from MainActivity. */
@RunWith(AndroidJUnit4::class)
class SolicitudScreenTest {
    @get:Rule val app = AppRule()

    private fun click(text: String) = app.compose.onNodeWithText(text).performScrollTo().performClick()

    private fun openSolicitud() {
        app.waitForText("Solicitar viaje")
        app.compose.onNodeWithText("Solicitar viaje").performClick()
        app.waitForText("Paso 1 de 3 · Direcciones")
    }

    /** Types into the field labelled [label] and picks the stub's prediction [pick]. */
    private fun typeAndPick(label: String, text: String, pick: String) {
        app.compose.onNodeWithText(label).performScrollTo().performTextInput(text)
        app.waitForText(pick)
        click(pick)
        app.compose.waitUntil(10_000) { app.compose.onAllNodes(hasText(pick)).fetchSemanticsNodes().isEmpty() }
    }

    private fun toDetalles() {
        typeAndPick("Origen", "Ágora", "Ágora Mall")
        typeAndPick("Destino", "Colón", "Parque Colón")
        click("Confirmar ubicaciones")
        app.waitForText("Paso 2 de 3 · Detalles")
    }

    @Test fun requestsRideWithStopsVehicleAndOffer() {
        openSolicitud()
        typeAndPick("Origen", "Ágora", "Ágora Mall")
        typeAndPick("Destino", "Colón", "Parque Colón")
        click("Agregar parada")
        click("Agregar parada")
        typeAndPick("Parada 2", "Estadio", "Estadio Quisqueya")
        app.compose.onNodeWithContentDescription("Quitar parada 1").performClick()
        // Removing stop 1 renumbers the remaining stop, so the "Parada 2" label disappears; that
        // stop is stored with orden 1.
        app.compose.waitUntil(5_000) { app.compose.onAllNodes(hasText("Parada 2")).fetchSemanticsNodes().isEmpty() }
        click("Confirmar ubicaciones")
        app.waitForText("Paso 2 de 3 · Detalles")

        // Moto: 100 + 25/km over 3 km; Carro: 200 + 40/km over 3 km, through the stop.
        val route = km(AGORA, ESTADIO, COLON)
        app.waitForText("Precio estimado: RD$ %.0f".format(100 + (route - 3) * 25))
        click("Carro")
        app.waitForText("Precio estimado: RD$ %.0f".format(200 + (route - 3) * 40))
        // One tap raises the passenger count to the 2 stored on the ride.
        app.compose.onNodeWithContentDescription("Más pasajeros").performClick()
        app.compose.onNodeWithText("Tu oferta (RD$)").performScrollTo().performTextInput("350")
        click("Continuar")
        app.waitForText("Paso 3 de 3 · Confirmar")
        click("Confirmar solicitud")

        // Back on Home, whose next poll shows the search with its stop.
        app.waitPolled("Buscando conductor")
        app.waitForText("Parada 1: Estadio Quisqueya", substring = true)
        val ride = app.backend.lastRideOf(EMAIL)!!
        // Picked addresses are stored as "prediction name, formatted address", with the place's
        // own coordinates.
        assertEquals("Ágora Mall, ${AGORA.third}" to AGORA.first, ride.direccionOrigen to ride.latOrigen)
        assertEquals("Parque Colón, ${COLON.third}" to COLON.second, ride.direccionDestino to ride.lngDestino)
        assertEquals(listOf(Triple(1, "Estadio Quisqueya, ${ESTADIO.third}", ESTADIO.first)),
            ride.paradas.map { Triple(it.orden, it.direccion, it.lat) })
        // The offer is stored as a decimal, so it prints as 350.0; payment was never changed from
        // efectivo.
        assertEquals(listOf("carro", "2", "350.0", "efectivo"),
            listOf(ride.tipoVehiculo, "${ride.numeroPasajeros}", "${ride.precioOfertado}", ride.metodoPago))
    }

    @Test fun expandedMapShowsBothAddressesAndListoReturns() {
        openSolicitud()
        typeAndPick("Origen", "Ágora", "Ágora Mall")
        typeAndPick("Destino", "Colón", "Parque Colón")
        click("Ampliar mapa")
        app.waitForText("Ajustar direcciones")
        app.compose.onNodeWithText("Ágora Mall, ${AGORA.third}").assertExists()
        app.compose.onNodeWithText("Parque Colón, ${COLON.third}").assertExists()
        app.compose.onNodeWithText("Listo").performClick()
        app.waitForText("Paso 1 de 3 · Direcciones")
    }

    @Test fun currentLocationFillsOriginWithItsAddress() {
        shadowOf(app.compose.activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = app.compose.activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The permission grant plus an enabled GPS provider let the screen request a fix, which is
        // fed in below.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        openSolicitud()
        click("Usar mi ubicación actual")
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            // About 44 m north of Blue Mall, close enough that reverse geocoding returns Blue
            // Mall's address.
            latitude = BLUE.first + 0.0004; longitude = BLUE.second - 0.0003; accuracy = 5f
            // Time and elapsed-realtime are filled with the current clock values so the simulated
            // fix is current.
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        app.waitForText(BLUE.third)
    }

    @Test fun missingDestinationOrOfferShowsErrorWithoutRequest() {
        openSolicitud()
        typeAndPick("Origen", "Ágora", "Ágora Mall")
        // Only the origin is set, so step 1 refuses to advance.
        click("Confirmar ubicaciones")
        app.waitForText("Indica la dirección de destino")

        typeAndPick("Destino", "Colón", "Parque Colón")
        click("Confirmar ubicaciones")
        app.waitForText("Paso 2 de 3 · Detalles")
        click("Continuar")
        app.waitForText("Ingresa un precio ofertado válido")
        // An offer of 0 is refused like an empty one, so the offer must be positive.
        app.compose.onNodeWithText("Tu oferta (RD$)").performScrollTo().performTextInput("0")
        click("Continuar")
        app.waitForText("Ingresa un precio ofertado válido")
        app.compose.onNodeWithText("Paso 2 de 3 · Detalles").assertExists()
        // Neither refusal sent a request, so no ride is stored.
        assertNull(app.backend.lastRideOf(EMAIL))
    }

    @Test fun serverRefusalShowsItsMessage() {
        openSolicitud()
        toDetalles()
        click("Wallet")
        app.compose.onNodeWithText("Tu oferta (RD$)").performScrollTo().performTextInput("200")
        click("Continuar")
        app.waitForText("Paso 3 de 3 · Confirmar")
        click("Confirmar solicitud")
        // Wallet payment is refused by the server, whose message is shown; no ride is stored.
        app.waitForText("Saldo insuficiente en tu wallet")
        assertNull(app.backend.lastRideOf(EMAIL))
    }

    @Test fun typedTextWithoutPickIsGeocodedOrReportedNotFound() {
        openSolicitud()
        // Typed without picking a prediction, the origin is geocoded on confirm and shows Blue
        // Mall's address. The destination has no match and is reported as not found.
        app.compose.onNodeWithText("Origen").performTextInput("Blue Mall")
        app.compose.onNodeWithText("Destino").performScrollTo().performTextInput("Lugar inexistente")
        click("Confirmar ubicaciones")
        app.waitForText("No se encontró la dirección \"Lugar inexistente\"")
        app.waitForText(BLUE.third)

        // The clear button empties the field before the new destination is typed.
        app.compose.onNodeWithContentDescription("Borrar Destino").performClick()
        app.compose.onNodeWithText("Destino").performTextInput("Faro a Colón")
        click("Confirmar ubicaciones")
        app.waitForText("Paso 2 de 3 · Detalles")
        // The fare uses Faro a Colón's coordinates, given inline, with Blue Mall as the origin.
        app.waitForText("Precio estimado: RD$ %.0f".format(100 + (km(BLUE, Triple(18.4791, -69.8687, "")) - 3) * 25))
    }
}

/** The pin screen's callbacks and the fare rule, on a SolicitudViewModel built from the app's own pieces. */
@RunWith(AndroidJUnit4::class)
class SolicitudViewModelTest {
    @get:Rule val app = AppRule()

    /**
     * The client is built in order: OkHttp with the session cookie jar, then Retrofit with Moshi,
     * then the ApiService the ViewModel calls.
     */
    private fun newViewModel(): SolicitudViewModel {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val api = NetworkModule.provideApiService(NetworkModule.provideRetrofit(
            NetworkModule.provideOkHttpClient(SessionCookieJar(context)), NetworkModule.provideMoshi()))
        return SolicitudViewModel(api, context)
    }

    @Test fun pinsSetOriginDestinationAndStopWithReverseGeocodedLabels() {
        val vm = newViewModel()
        // A stop must exist before applyKnownLocationParada can fill index 0.
        vm.addParada()
        // The first argument picks origin (true) or destination (false). Each pin is offset about
        // 55 m from a known place so reverse geocoding returns that place's address while the
        // pinned coordinates stay as given.
        vm.applyKnownLocation(true, ESTADIO.first + 0.0005, ESTADIO.second)
        vm.applyKnownLocation(false, COLON.first, COLON.second - 0.0005)
        vm.applyKnownLocationParada(0, BLUE.first, BLUE.second + 0.0005)
        // The compose rule's waitUntil doesn't run this ViewModel's main-looper work, so idle it here.
        val end = System.currentTimeMillis() + 10_000
        // The loop ends once all three labels are non-empty or after 10 s. On timeout the
        // assertions below fail on whichever label stayed empty.
        while (vm.state.value.let { it.dirOrigen == "" || it.dirDestino == "" || it.paradas[0].direccion == "" } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        val s = vm.state.value
        assertEquals(Triple(ESTADIO.third, ESTADIO.first + 0.0005, ESTADIO.second), Triple(s.dirOrigen, s.latOrigen, s.lngOrigen))
        assertEquals(Triple(COLON.third, COLON.first, COLON.second - 0.0005), Triple(s.dirDestino, s.latDestino, s.lngDestino))
        assertEquals(ParadaInput(BLUE.third, BLUE.first, BLUE.second + 0.0005), s.paradas[0])
    }

    @Test fun fareIsBaseWithinIncludedKmThenPerKmThroughStopsWithCoordinates() {
        val vm = newViewModel()
        // Ágora Mall -> Blue Mall is about 1.3 km: within the 3 included km.
        vm._state.value = SolicitudUiState(latOrigen = AGORA.first, lngOrigen = AGORA.second, latDestino = BLUE.first, lngDestino = BLUE.second)
        vm.calcularPrecio()
        // Moto is the starting vehicle; within 3 km it charges only its base of 100.
        assertEquals(100.0, vm.state.value.precioEstimado!!, 1e-9)
        vm.setTipoVehiculo("carro")
        vm.calcularPrecio()
        assertEquals(200.0, vm.state.value.precioEstimado!!, 1e-9)

        // Through Parque Colón; a stop without coordinates adds nothing.
        vm._state.value = vm.state.value.copy(paradas = listOf(ParadaInput("Parque Colón", COLON.first, COLON.second), ParadaInput("sin ubicar")))
        vm.calcularPrecio()
        // The route is Ágora → Colón (about 5.96 km) → Blue Mall (about 5.97 km), about 11.9 km.
        // The Carro fare is then near 200 + 8.9 × 40 ≈ 557. The unlocated stop is skipped.
        assertEquals(200 + (km(AGORA, COLON, BLUE) - 3) * 40, vm.state.value.precioEstimado!!, 1e-6)

        vm._state.value = vm.state.value.copy(latDestino = null)
        vm.calcularPrecio()
        // Without a destination no fare is estimated, and precioEstimado is cleared to null.
        assertNull(vm.state.value.precioEstimado)
    }
}
