/*
 * Callable that selects its stored trip in the view model when invoked.
 */
package com.braronia.cliente.ui.viajes

import com.braronia.cliente.data.model.SolicitudDto

internal class SelectViajeAction(
    private val vm: ViajesViewModel,
    private val viaje: SolicitudDto,
) : () -> Unit {
    override fun invoke() = vm.selectViaje(viaje)
}
