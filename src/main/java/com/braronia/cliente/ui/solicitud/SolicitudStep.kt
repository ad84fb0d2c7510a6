package com.braronia.cliente.ui.solicitud

/**
 * Steps of the request flow, in the order continuar() moves through them.
 */
enum class SolicitudStep { ADDRESSES, DETALLES, CONFIRMANDO }
