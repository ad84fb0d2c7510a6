package com.braronia.cliente.data.model

/**
 * CLASE: EstadoSolicitud
 * ========================
 * Enum con todos los estados posibles de una solicitud en el sistema.
 *
 * ¿Qué es un enum en Kotlin?
 * Un enum define un grupo de valores fijos que una variable puede tener.
 * La ventaja sobre un String: el compilador garantiza que solo se usan
 * valores válidos — si escribes EstadoSolicitud.EN_PRUEBA, el código no compila.
 */
enum class EstadoSolicitud(val raw: String) {
    /**
     * The raw strings must match the backend values exactly; renaming an entry is safe, but
     * changing its raw value is not.
     */
    PENDIENTE("pendiente"),
    CON_CONTRAOFERTA("con_contraoferta"),
    ASIGNADA("asignada"),
    EN_PROCESO("en_proceso"),
    COMPLETADA("completada"),
    CANCELADA("cancelada"),
    /** Estado no reconocido por la versión de la app — tolerancia a futuros estados del backend. */
    DESCONOCIDO("desconocido");

    companion object {
        /** Convierte el String "pendiente" del backend al enum equivalente; DESCONOCIDO si no coincide. */
        fun fromRaw(value: String?): EstadoSolicitud =
            entries.firstOrNull { it.raw == value } ?: DESCONOCIDO
    }
}
