package com.braronia.cliente.ui.paqueteria

/**
 * Callback for the package weight field, passing each edit to setPeso on the held view model.
 */
internal class SetPesoKgReference(private val receiver: PaqueteriaViewModel) : (String) -> Unit {
    /**
     * The raw text is forwarded, not a number; setPeso gets it as typed.
     */
    override fun invoke(text: String) {
        receiver.setPeso(text)
    }
}
