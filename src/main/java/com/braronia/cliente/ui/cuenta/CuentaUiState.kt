/*
 * Holds the account screen's rating summary plus the shared loading, success and error fields of
 * profile edits.
 */
package com.braronia.cliente.ui.cuenta

import com.braronia.cliente.data.model.RatingSummary

data class CuentaUiState(
    val rating: RatingSummary? = null,
    val ratingLoading: Boolean = false,
    val editLoading: Boolean = false,
    val editMessage: String? = null,
    val editError: String? = null
)
