package com.braronia.cliente.data.network

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Keeps the server's cookies in SharedPreferences, so the session outlives the process. The login
 * token is stored as the session cookie and sent with every request.
 */
@Singleton
class SessionCookieJar @Inject constructor(
    @ApplicationContext context: Context
) : CookieJar {

    private val prefs = context.getSharedPreferences("session_cookies", Context.MODE_PRIVATE)

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val now = System.currentTimeMillis()
        prefs.edit().apply {
            // An expired cookie is the server deleting it.
            cookies.forEach { if (it.expiresAt < now) remove(it.name) else putString(it.name, it.value) }
        }.apply()
    }

    /**
     * Only name and value are kept, so each cookie is rebuilt for the host being called.
     * Non-string entries are skipped.
     */
    override fun loadForRequest(url: HttpUrl): List<Cookie> =
        prefs.all.mapNotNull { (name, value) ->
            (value as? String)?.let { Cookie.Builder().name(name).value(it).domain(url.host).build() }
        }

    /**
     * The token is stored under the session cookie name, so it is sent like a server-set cookie
     * until the server replaces or expires it.
     */
    fun saveToken(token: String) {
        prefs.edit().putString(SESSION_COOKIE, token).apply()
    }

    fun clear() {
        prefs.edit().clear().apply()
    }

    private companion object {
        const val SESSION_COOKIE = "PHPSESSID"
    }
}
