/*
 * Holds an injected AuthRepository as a public property of an otherwise empty ViewModel.
 */
package com.braronia.cliente.ui.nav

import androidx.lifecycle.ViewModel
import com.braronia.cliente.data.auth.AuthRepository
import javax.inject.Inject

class NavAuthViewModel @Inject constructor(
    val authRepo: AuthRepository
) : ViewModel()
