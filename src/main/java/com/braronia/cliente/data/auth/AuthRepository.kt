/*
 * Keeps the signed-in user's session in a Preferences DataStore named auth_prefs, reached through
 * the application context. saveSession writes every field at once, and both flows map the same
 * store data, so every edit makes isLoggedIn and currentUser emit again. updateEmail and
 * updatePhone change one key each and leave the rest as they are. clearSession removes all keys,
 * so isLoggedIn reads false and currentUser reads null.
 */
package com.braronia.cliente.data.auth

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.braronia.cliente.data.model.UserDto
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// ============================================================
// DATASTORE EXTENSION
// ============================================================
private val Context.authDataStore: DataStore<Preferences>
    by preferencesDataStore(name = "auth_prefs")

// ============================================================
// AUTH REPOSITORY
// Sesión persistida en DataStore (no cifrado).
//
// Expone:
//   isLoggedIn: Flow<Boolean>
//   currentUser: Flow<UserDto?>
//   saveSession(user: UserDto)
//   clearSession()
//   updateEmail(email: String)
//   updatePhone(phone: String)
// ============================================================
@Singleton
class AuthRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val KEY_LOGGED_IN  = booleanPreferencesKey("logged_in")
    private val KEY_USER_ID    = intPreferencesKey("user_id")
    private val KEY_NOMBRE     = stringPreferencesKey("nombre")
    private val KEY_APELLIDO   = stringPreferencesKey("apellido")
    private val KEY_EMAIL      = stringPreferencesKey("email")
    private val KEY_TELEFONO   = stringPreferencesKey("telefono")

    // Reads false when the key is absent, so a fresh install or a cleared store counts as logged
    // out.
    val isLoggedIn: Flow<Boolean> = context.authDataStore.data
        .map { prefs -> prefs[KEY_LOGGED_IN] ?: false }

    // Rebuilds the user from the keys saveSession writes; tipoUsuarioId is not stored, so every
    // rebuilt user carries 1.
    val currentUser: Flow<UserDto?> = context.authDataStore.data
        .map { prefs ->
            val id = prefs[KEY_USER_ID] ?: return@map null
            // A stored user needs both id and nombre; if either is missing the flow emits null
            // even while logged_in may still be true. Null apellido/telefono saved as "" come back
            // as "", not null.
            UserDto(
                id       = id,
                nombre   = prefs[KEY_NOMBRE]   ?: return@map null,
                apellido = prefs[KEY_APELLIDO],
                email    = prefs[KEY_EMAIL]    ?: "",
                telefono = prefs[KEY_TELEFONO],
                tipoUsuarioId = 1
            )
        }

    // All six keys go into one edit, so collectors never see a half-written user; null apellido
    // and telefono become empty strings because a preference value cannot be null.
    suspend fun saveSession(user: UserDto) {
        context.authDataStore.edit { prefs ->
            prefs[KEY_LOGGED_IN] = true
            prefs[KEY_USER_ID]   = user.id
            prefs[KEY_NOMBRE]    = user.nombre
            prefs[KEY_APELLIDO]  = user.apellido ?: ""
            prefs[KEY_EMAIL]     = user.email
            prefs[KEY_TELEFONO]  = user.telefono ?: ""
        }
    }

    suspend fun clearSession() {
        // Deletes logged_in along with the rest, rather than setting it to false.
        context.authDataStore.edit { it.clear() }
    }

    suspend fun updateEmail(email: String) {
        // Writes only the email key, so with no saved session currentUser still emits null
        // afterwards.
        context.authDataStore.edit { it[KEY_EMAIL] = email }
    }

    suspend fun updatePhone(phone: String) {
        context.authDataStore.edit { it[KEY_TELEFONO] = phone }
    }
}
