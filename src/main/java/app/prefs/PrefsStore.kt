package app.prefs

import android.content.Context
import android.content.SharedPreferences

/** The app's settings and tokens, in one SharedPreferences file, created once per process. */
class PrefsStore(context: Context) {
    val prefs: SharedPreferences = context.applicationContext.getSharedPreferences("orbit", Context.MODE_PRIVATE)
    val securePrefs get() = prefs

    /** The refresh token; null signs out. */
    fun setRefreshToken(token: String?) {
        prefs.edit().apply { if (token == null) remove("refresh") else putString("refresh", token) }.apply()
    }

    fun saveRefreshToken(token: String?) = setRefreshToken(token)

    /** The server address from the settings, without a trailing slash. */
    fun serverUrl(): String = (prefs.getString("server", null)?.trim()?.takeIf { it.isNotEmpty() } ?: DEFAULT_SERVER).trimEnd('/')

    fun normalizeServerUrl() = serverUrl()

    fun baseUrl() = serverUrl()

    fun setServerUrl(url: String) {
        prefs.edit().putString("server", url.trim()).apply()
    }

    companion object {
        const val DEFAULT_SERVER = "http://localhost:8080"
        @Volatile private var instance: PrefsStore? = null

        fun get(context: Context): PrefsStore =
            instance ?: synchronized(this) { instance ?: PrefsStore(context).also { instance = it } }
    }
}
