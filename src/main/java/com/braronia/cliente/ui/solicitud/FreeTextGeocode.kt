/*
 * Wraps the model's forward geocoding of a free-text query as a suspendable callable.
 */
package com.braronia.cliente.ui.solicitud

internal class FreeTextGeocode(private val model: SolicitudViewModel, val text: String)
{ suspend operator fun invoke() = model.forwardGeocode(text) }
