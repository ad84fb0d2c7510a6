/*
 * Bundles into one immutable value the loading flag, code, link, stats, Invitado list and the
 * progress and outcome of applying a code.
 */
package com.braronia.cliente.ui.referidos

import com.braronia.cliente.data.model.Invitado
import com.braronia.cliente.data.model.ReferidoStatsInner

/**
 * Defaults give the starting state: loading is true, and every other field is null, false or an
 * empty list.
 */
data class ReferidosUiState(
    val loading: Boolean = true,
    val codigo: String? = null,
    val link: String? = null,
    val stats: ReferidoStatsInner? = null,
    val invitados: List<Invitado> = emptyList(),
    // Aplicar código
    val aplicando: Boolean = false,
    val aplicarMensaje: String? = null,
    val aplicarOk: Boolean = false,
    val error: String? = null,
)
