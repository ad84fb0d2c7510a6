/*
 * Runs the login and registration screens. Each public call first checks its input synchronously,
 * then starts a coroutine in viewModelScope that calls api. On success it stores the user through
 * authRepo and the token through cookieJar. Login and registration publish loading, error and
 * success through two separate StateFlows, so one screen's state never touches the other. A
 * successful registration goes straight into a login request with the same email and password.
 */
package com.braronia.cliente.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braronia.cliente.data.auth.AuthRepository
import com.braronia.cliente.data.network.ApiService
import com.braronia.cliente.data.network.SessionCookieJar
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LoginViewModel @Inject constructor(
    private val api: ApiService,
    private val authRepo: AuthRepository,
    private val cookieJar: SessionCookieJar
) : ViewModel() {

    /**
     * Only this class writes to the mutable flow; the UI collects the read-only view below.
     */
    private val _loginState = MutableStateFlow(LoginUiState())
    val loginState: StateFlow<LoginUiState> = _loginState.asStateFlow()

    private val _registerState = MutableStateFlow(RegisterUiState())
    val registerState: StateFlow<RegisterUiState> = _registerState.asStateFlow()

    fun login(email: String, password: String) {
        // Blank input sets only an error and returns without a request. For example, an email of "
        // " fails here and isLoading stays false.
        if (email.isBlank() || password.isBlank()) {
            _loginState.update { it.copy(error = "Completa todos los campos") }
            return
        }
        viewModelScope.launch {
            // The old error is cleared when loading starts, so a previous message does not stay on
            // screen during the request.
            _loginState.update { it.copy(isLoading = true, error = null) }
            try {
                // The email is trimmed but the password is sent exactly as typed.
                val resp = api.login(email.trim(), password)
                // The HTTP call and the body's success flag must both succeed. A successful
                // response with success=false goes to the else branch and shows the server's
                // message.
                if (resp.isSuccessful && resp.body()?.success == true) {
                    val body = resp.body()!!
                    // The user and the token are saved separately and a null one is skipped, but
                    // the state is still marked successful.
                    body.user?.let { authRepo.saveSession(it) }
                    body.token?.let { cookieJar.saveToken(it) }
                    _loginState.update { it.copy(isLoading = false, success = true) }
                } else {
                    _loginState.update {
                        it.copy(isLoading = false, error = resp.body()?.message ?: "Credenciales incorrectas")
                    }
                }
            } catch (e: Exception) {
                // Any exception thrown by the request or by the saves ends loading and is shown
                // with its message.
                _loginState.update { it.copy(isLoading = false, error = "Error de red: ${e.message}") }
            }
        }
    }

    fun register(
        nombre: String, apellido: String,
        email: String, password: String, telefono: String
    ) {
        // Only nombre, email and password are required; apellido and telefono may be blank.
        if (nombre.isBlank() || email.isBlank() || password.isBlank()) {
            _registerState.update { it.copy(error = "Completa los campos requeridos") }
            return
        }
        viewModelScope.launch {
            _registerState.update { it.copy(isLoading = true, error = null) }
            try {
                val resp = api.register(
                    nombre.trim(), apellido.trim(), email.trim(), password, telefono.trim()
                )
                if (resp.isSuccessful && resp.body()?.success == true) {
                    // Auto-login después de registro
                    val loginResp = api.login(email.trim(), password)
                    // If the automatic login fails, no session is saved and nothing about that
                    // failure reaches the state.
                    if (loginResp.isSuccessful && loginResp.body()?.success == true) {
                        loginResp.body()?.user?.let { authRepo.saveSession(it) }
                        loginResp.body()?.token?.let { cookieJar.saveToken(it) }
                    }
                    // Registration reports success whatever the result of the automatic login.
                    _registerState.update { it.copy(isLoading = false, success = true) }
                } else {
                    _registerState.update {
                        it.copy(isLoading = false, error = resp.body()?.message ?: "Error al registrarse")
                    }
                }
            } catch (e: Exception) {
                // An exception from the automatic login also lands here, so an error is shown even
                // after a successful register response.
                _registerState.update { it.copy(isLoading = false, error = "Error de red: ${e.message}") }
            }
        }
    }

    /**
     * Only error is reset; isLoading and success keep their values.
     */
    fun clearLoginError()    { _loginState.update { it.copy(error = null) } }
    fun clearRegisterError() { _registerState.update { it.copy(error = null) } }
}
