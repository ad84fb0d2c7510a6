package com.braronia.cliente.ui.rating

import android.content.Context
import androidx.lifecycle.ViewModel
import com.braronia.cliente.data.auth.AuthRepository
import com.braronia.cliente.data.network.ApiService
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class RatingPendingViewModel @Inject constructor(
    private val api: ApiService,
    private val authRepo: AuthRepository,
    @ApplicationContext private val appContext: Context
) : ViewModel()
