/*
 * Adapts a String callback so each value goes to setDestinatarioTelefono.
 */
package com.braronia.cliente.ui.paqueteria

internal class SetDestinatarioTelefonoReference(private val receiver: PaqueteriaViewModel) : (String) -> Unit {
    override fun invoke(text: String) {
        receiver.setDestinatarioTelefono(text)
    }
}
