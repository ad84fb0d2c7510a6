/*
 * Six phases, whose declaration order sets each value's ordinal and compareTo.
 */
package com.braronia.cliente.ui.home

enum class ClientePhase {
    IDLE, BUSCANDO, CON_CONTRAOFERTA, ASIGNADA, EN_PROCESO, COMPLETADA,
}
