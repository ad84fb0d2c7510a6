/*
 * Adapts an item-based content type function to index lookup over items.
 */
package com.braronia.cliente.ui.viajes

internal class ViajesItemContentType(private val contentType: (Any) -> Any?, private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(idx: Int): Any? = contentType(items[idx])
}
