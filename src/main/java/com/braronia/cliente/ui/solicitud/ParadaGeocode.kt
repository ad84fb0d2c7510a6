/*
 * Forward-geocodes the address text stored in a stop through the view model.
 */
package com.braronia.cliente.ui.solicitud

internal class ParadaGeocode(private val model: SolicitudViewModel, private val parada: ParadaInput)
{ suspend operator fun invoke() = model.forwardGeocode(parada.direccion) }
