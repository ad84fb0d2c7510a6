package com.braronia.cliente.ui.solicitud

/**
 * Steps of the request flow, presumably shown in this declaration order.
 */
enum class SolicitudStep { ADDRESSES, DETALLES, CONFIRMANDO }
