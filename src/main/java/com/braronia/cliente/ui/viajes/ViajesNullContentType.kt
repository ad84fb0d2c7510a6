package com.braronia.cliente.ui.viajes

// Default content type for list items: every item maps to null.
internal object ViajesNullContentType : (Any?) -> Any? {
    /**
     * Giving every item the same null type lets any item slot be reused for any other.
     */
    override fun invoke(item: Any?): Any? = null
}
