package com.braronia.cliente.ui.rating

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braronia.cliente.data.auth.AuthRepository
import com.braronia.cliente.data.model.PendingRating
import com.braronia.cliente.data.network.ApiService
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The pending-ride rating prompt: loads the rides still to rate (ratingPending) and shows the first
 * one; rating it (ratingSubmit) or skipping it moves on to the next. Skipping is local only, so a
 * skipped ride comes back on the next load.
 */
class RatingPendingViewModel @Inject constructor(
    private val api: ApiService,
    private val authRepo: AuthRepository,
    @ApplicationContext private val appContext: Context
) : ViewModel() {

    private val _state = MutableStateFlow(RatingPendingUiState())
    val state: StateFlow<RatingPendingUiState> = _state.asStateFlow()

    /**
     * The full list is kept here; the state holds only its first entry.
     */
    private var pendientes: List<PendingRating> = emptyList()
    /**
     * Stays 0 until load reads the signed-in user; it picks which party's name is shown.
     */
    private var myUserId = 0

    /** A failed load leaves the prompt as it is. */
    fun load() {
        viewModelScope.launch {
            try {
                // With no signed-in user, load stops before calling the API and leaves the state
                // unchanged.
                myUserId = authRepo.currentUser.first()?.id ?: return@launch
                val resp = api.ratingPending()
                val body = resp.body()
                // Both HTTP success and the body flag are required; otherwise the earlier list and
                // prompt are kept.
                if (resp.isSuccessful && body?.success == true) {
                    pendientes = body.pendientes
                    showFirst()
                }
            } catch (_: Exception) {
            }
        }
    }

    /** An empty comment is sent as none. An already_rated answer ends the prompt like a success. */
    fun submit(estrellas: Int, comentario: String) {
        // With nothing pending, nothing is sent.
        val p = _state.value.pendiente ?: return
        _state.update { it.copy(enviando = true, error = null) }
        viewModelScope.launch {
            try {
                // The comment is trimmed first, so "   " is sent as null.
                val body = api.ratingSubmit(solicitudId = p.id, estrellas = estrellas, comentario = comentario.trim().ifEmpty { null }).body()
                // already_rated removes the ride from the list instead of leaving the prompt stuck
                // on it.
                if (body?.success == true || body?.alreadyRated == true) {
                    next(p)
                } else {
                    // The same ride stays up and enviando is reset so the user can retry.
                    _state.update { it.copy(enviando = false, error = body?.message ?: "No se pudo enviar la calificación") }
                }
            } catch (e: Exception) {
                _state.update { it.copy(enviando = false, error = "Error: ${e.message}") }
            }
        }
    }

    fun skip() {
        _state.value.pendiente?.let { next(it) }
    }

    private fun next(done: PendingRating) {
        // Filtering by id removes every entry with that id.
        pendientes = pendientes.filter { it.id != done.id }
        showFirst()
    }

    private fun showFirst() {
        val p = pendientes.firstOrNull()
        // A fresh state resets enviando and error for the next ride; once the list is empty the
        // prompt hides.
        _state.value = RatingPendingUiState(pendiente = p, otroNombre = p?.otroNombre(myUserId).orEmpty())
    }
}
