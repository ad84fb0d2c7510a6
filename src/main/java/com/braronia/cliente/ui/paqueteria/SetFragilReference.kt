/*
 * Adapts the switch's Boolean callback so each value goes to setFragil.
 */
package com.braronia.cliente.ui.paqueteria

internal class SetFragilReference(private val receiver: PaqueteriaViewModel) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        receiver.setFragil(checked)
    }
}
