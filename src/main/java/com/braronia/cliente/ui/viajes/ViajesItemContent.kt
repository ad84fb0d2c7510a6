/*
 * Draws the trip card at a list index with a remembered select handler.
 */
package com.braronia.cliente.ui.viajes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.braronia.cliente.data.model.SolicitudDto

internal class ViajesItemContent(private val items: List<Any>, private val vm: ViajesViewModel) {
    @Composable
    operator fun invoke(scope: LazyItemScope, idx: Int) {
        // Every item must be a SolicitudDto or this cast throws.
        val viaje = items[idx] as SolicitudDto
        val onClick = remember(vm, viaje) { SelectViajeAction(vm, viaje) }
        ViajeCard(viaje, onClick)
    }
}
