/*
 * Adapts a String callback so each value goes to setInstrucciones.
 */
package com.braronia.cliente.ui.paqueteria

internal class SetInstruccionesReference(private val receiver: PaqueteriaViewModel) : (String) -> Unit {
    override fun invoke(text: String) {
        receiver.setInstrucciones(text)
    }
}
