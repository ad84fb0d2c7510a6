package com.braronia.cliente.ui.paqueteria

/**
 * Callback for the package declared-value field, passing each edit to setValor on the held view model.
 */
internal class SetValorDeclaradoReference(private val receiver: PaqueteriaViewModel) : (String) -> Unit {
    /**
     * The raw text is forwarded, not a number; setValor gets it as typed.
     */
    override fun invoke(text: String) {
        receiver.setValor(text)
    }
}
