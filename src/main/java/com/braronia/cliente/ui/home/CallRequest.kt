/*
 * Holds a label with a phone string; data-class equality compares both.
 */
package com.braronia.cliente.ui.home

internal data class CallRequest(val label: String, val phone: String)
