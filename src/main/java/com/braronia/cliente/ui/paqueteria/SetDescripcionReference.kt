package com.braronia.cliente.ui.paqueteria

/**
 * Callback for the package description field, passing each edit to setDescripcion on the held view model.
 */
internal class SetDescripcionReference(private val receiver: PaqueteriaViewModel) : (String) -> Unit {
    /**
     * The text is forwarded on every keystroke, exactly as typed.
     */
    override fun invoke(text: String) {
        receiver.setDescripcion(text)
    }
}
