/*
 * Selects which of email, phone or password is edited; NONE selects none.
 */
package com.braronia.cliente.ui.cuenta

internal enum class EditField { NONE, EMAIL, PHONE, PASSWORD }
