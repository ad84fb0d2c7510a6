package com.braronia.cliente.ui.paqueteria

/**
 * Callback for the instructions field, passing each edited text unchanged to setInstrucciones on
 * the view model.
 */
internal class SetInstruccionesReference(private val receiver: PaqueteriaViewModel) : (String) -> Unit {
    override fun invoke(p1: String) {
        receiver.setInstrucciones(p1)
    }
}
