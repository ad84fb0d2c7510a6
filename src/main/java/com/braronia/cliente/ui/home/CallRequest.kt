package com.braronia.cliente.ui.home

/**
 * Pairs a display label with the phone number it dials.
 */
private data class CallRequest(val label: String, val phone: String)
