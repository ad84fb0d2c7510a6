package com.braronia.cliente.ui.solicitud

/** Qué parte de la ruta se confirma: origen, destino, ambos o una parada. */
enum class RouteConfirmMode { ORIGEN, DESTINO, BOTH, PARADA }
