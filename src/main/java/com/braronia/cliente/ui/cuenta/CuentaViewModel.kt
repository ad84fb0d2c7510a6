/*
 * Backs the account screen by loading the saved user's rating summary and sending email, phone and
 * password changes to the API, all reported through one StateFlow of CuentaUiState. Each edit sets
 * editLoading and clears old messages before its request, then ends by setting editMessage or
 * editError. Only confirmed email and phone changes are also written to AuthRepository, so the
 * exposed user reflects them. All three edits share the single editLoading flag.
 */
package com.braronia.cliente.ui.cuenta

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.braronia.cliente.data.auth.AuthRepository
import com.braronia.cliente.data.network.ApiService

import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

class CuentaViewModel @Inject constructor(
    private val api: ApiService,
    private val authRepo: AuthRepository
) : ViewModel() {

    private val _state = MutableStateFlow(CuentaUiState())
    val state: StateFlow<CuentaUiState> = _state.asStateFlow()

    /** The saved session's user; email and phone edits show here as soon as they are stored. */
    val user = authRepo.currentUser

    init { loadRating() }

    fun loadRating() {
        viewModelScope.launch {
            // first() reads the saved user once; with no user or id the coroutine returns before
            // ratingLoading is ever set, leaving the state untouched.
            val userId = authRepo.currentUser.first()?.id ?: return@launch
            _state.update { it.copy(ratingLoading = true) }
            try {
                val response = api.ratingSummary(usuarioId = userId)
                // A response without a body sets rating to null, replacing any rating loaded
                // before.
                _state.update { it.copy(rating = response.body()?.data, ratingLoading = false) }
            } catch (e: Exception) {
                // On an exception the previous rating is kept and only the loading flag is
                // cleared.
                _state.update { it.copy(ratingLoading = false) }
            }
        }
    }

    /**
     * Leaves editLoading alone, so a running edit still shows as loading.
     */
    fun clearEditMessages() {
        _state.update { it.copy(editMessage = null, editError = null) }
    }

    fun changeEmail(currentPassword: String, newEmail: String) {
        // This update runs before launch, so the screen sees loading and cleared messages at once.
        _state.update { it.copy(editLoading = true, editMessage = null, editError = null) }
        viewModelScope.launch {
            try {
                val r = api.changeEmail(currentPassword = currentPassword, newEmail = newEmail)
                val body = r.body()
                // Success needs all three checks: for example, HTTP 200 with success false goes to
                // the else branch and shows the server's message.
                if (r.isSuccessful && body != null && body.success) {
                    // The stored email changes only after the server has accepted the change.
                    authRepo.updateEmail(newEmail)
                    _state.update { it.copy(editLoading = false, editMessage = body.message ?: "Email actualizado") }
                } else {
                    _state.update { it.copy(editLoading = false, editError = body?.message ?: "No se pudo cambiar el email") }
                }
            } catch (e: Exception) {
                // e.message may be null, so a failure can end with editError still null and only
                // loading cleared.
                _state.update { it.copy(editLoading = false, editError = e.message) }
            }
        }
    }

    fun changePhone(newPhone: String) {
        _state.update { it.copy(editLoading = true, editMessage = null, editError = null) }
        viewModelScope.launch {
            try {
                val r = api.changePhone(newPhone = newPhone)
                val body = r.body()
                if (r.isSuccessful && body != null && body.success) {
                    authRepo.updatePhone(newPhone)
                    _state.update { it.copy(editLoading = false, editMessage = body.message ?: "Teléfono actualizado") }
                } else {
                    _state.update { it.copy(editLoading = false, editError = body?.message ?: "No se pudo cambiar el teléfono") }
                }
            } catch (e: Exception) {
                _state.update { it.copy(editLoading = false, editError = e.message) }
            }
        }
    }

    fun changePassword(currentPassword: String, newPassword: String) {
        _state.update { it.copy(editLoading = true, editMessage = null, editError = null) }
        viewModelScope.launch {
            try {
                val r = api.changePassword(currentPassword = currentPassword, newPassword = newPassword)
                val body = r.body()
                if (r.isSuccessful && body != null && body.success) {
                    // Unlike email and phone, nothing is written to AuthRepository after a
                    // password change.
                    _state.update { it.copy(editLoading = false, editMessage = body.message ?: "Contraseña actualizada") }
                } else {
                    _state.update { it.copy(editLoading = false, editError = body?.message ?: "No se pudo cambiar la contraseña") }
                }
            } catch (e: Exception) {
                _state.update { it.copy(editLoading = false, editError = e.message) }
            }
        }
    }
}
