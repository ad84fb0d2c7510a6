package com.braronia.cliente.ui.cuenta

/**
 * NONE means no field is being edited; the other values each mark one editable field.
 */
private enum class EditField { NONE, EMAIL, PHONE, PASSWORD }
