/*
 * Adapts a String callback so each value goes to setDestinatarioNombre.
 */
package com.braronia.cliente.ui.paqueteria

internal class SetDestinatarioNombreReference(private val receiver: PaqueteriaViewModel) : (String) -> Unit {
    override fun invoke(text: String) {
        receiver.setDestinatarioNombre(text)
    }
}
