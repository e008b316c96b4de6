/*
 * Calls the server's HTTP API with a short-lived bearer token that is renewed from a persisted
 * refresh token. Each fetch goes through requestAuthorized, which gets a token from
 * refreshAccessToken and retries once after a 401. storeTokens caches the access token and its
 * expiry, and it persists the rotated refresh token. Sign-in, logout and bitmap fetches are handed
 * to helper classes that receive this client.
 */
package app.webrtc

import app.prefs.PrefsStore
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class ApiClient(val store: PrefsStore) {
    val httpClient = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).pingInterval(15, TimeUnit.SECONDS).build()
    private var accessToken: String? = null
    var tokenExpiry = 0L
    /**
     * Serialises refreshes so that concurrent callers wait for one refresh call instead of each
     * sending the same refresh token.
     */
    private val mutex = Mutex()
    internal val jsonMediaType = "application/json".toMediaType()

    /** Requête authentifiée ; réessaie une fois avec un jeton neuf après un 401. */
    suspend fun requestAuthorized(path: String): String {
        // Two attempts at most. A 401 on the first clears the cached token and loops. Any status
        // of 400 or more on the second attempt, including 401, is thrown by the check below.
        repeat(2) { attempt ->
            val token = refreshAccessToken()
            val (code, body) = withContext(Dispatchers.IO) {
                val request = Request.Builder().url("${store.serverUrl()}$path").header("Authorization", "Bearer $token").build()
                httpClient.newCall(request).execute().use { response -> response.code to response.body!!.string() }
            }
            if (code == 401 && attempt == 0) {
                accessToken = null   // forcer un nouveau jeton au prochain essai
                return@repeat
            }
            // Throws the HTTP status as the exception code, so callers can tell a 403 from a 500.
            if (code >= 400) throw StreamException(code, "Erreur serveur ($code).")
            return body
        }
        throw StreamException(401, "Session expirée : reconnecte-toi.")
    }

    suspend fun fetchHosts(): List<Host> {
        val hosts = JSONArray(requestAuthorized("/api/hosts"))
        return (0 until hosts.length()).map {
            val host = hosts.getJSONObject(it)
            val owner = host.optJSONObject("owner")
            // The owner label is the owner's name, or the owner's email if the name is empty, and
            // null when there is no owner object. A missing displays array counts as 0, and mine
            // defaults to true.
            Host(id = host.optString("host_id"), code = host.optString("host_code"), name = host.optString("name", "PC"), online = host.optBoolean("online"), displays = host.optJSONArray("displays")?.length() ?: 0, mine = host.optBoolean("mine", true), owner = owner?.let { o -> o.optString("name").takeIf { it.isNotEmpty() } ?: o.optString("email") })
        }
    }

    /**
     * Any failure, whether auth, network or JSON, falls back to a single public STUN server, so a
     * session can still try to connect.
     */
    suspend fun fetchIceServers(): JSONArray = runCatching {
        JSONObject(requestAuthorized("/api/ice")).getJSONArray("iceServers")
    }.getOrElse {
        JSONArray().put(JSONObject().put("urls", "stun:stun.l.google.com:19302"))
    }
    suspend fun fetchCurrentUser(): UserInfo {
        val response = JSONObject(requestAuthorized("/api/me"))
        val name = response.optString("name")
        // Treats both an empty picture and the literal text "null" as no picture.
        return UserInfo(name = name, email = response.optString("email"), picture = response.optString("picture").takeIf { it.isNotEmpty() && it != "null" }, isAdmin = response.optString("role") == "admin")
    }

    /** Renouvelle l'access token si besoin, sous verrou. */
    suspend fun refreshAccessToken(): String = mutex.withLock {
        // Reuses the cached token until one minute before expiry. With storeTokens at time t, the
        // expiry is t+3,000,000 ms, so the token is reused until t+2,940,000 ms (49 minutes).
        if (accessToken != null && System.currentTimeMillis() < tokenExpiry - 60_000) return@withLock accessToken!!
        // With no stored refresh token, this fails before any network call.
        val refresh = store.prefs.getString("refresh", null) ?: throw StreamException(401, "Non connecté.")
        withContext(Dispatchers.IO) {
            val request = Request.Builder().url("${store.serverUrl()}/auth/native/refresh").post(JSONObject().put("refresh_token", refresh).toString().toRequestBody(jsonMediaType)).build()
            httpClient.newCall(request).execute().use { response ->
                when (response.code) {
                    in 200..299 -> storeTokens(JSONObject(response.body!!.string()))
                    // A rejected refresh token is deleted, so the user must sign in again.
                    400, 401 -> { store.setRefreshToken(null); throw StreamException(401, "Session expirée : reconnecte-toi.") }
                    else -> throw StreamException(response.code, "Serveur injoignable (${response.code}).")
                }
            }
        }
        // Only the 2xx branch reaches this line, and storeTokens has set the token there.
        accessToken!!
    }

    internal fun storeTokens(response: JSONObject) {
        accessToken = response.getString("access_token")
        // Uses a fixed 50-minute lifetime and ignores any expiry in the response.
        tokenExpiry = System.currentTimeMillis() + 3_000_000
        store.setRefreshToken(response.getString("refresh_token"))
    }

    suspend fun googleSignIn(idToken: String) = GoogleSignIn(idToken, this).invoke()

    suspend fun revokeSession(refreshToken: String) = Logout(refreshToken, this).invoke()

    suspend fun fetchBitmap(url: String) = FetchBitmap(url, this).invoke()

    /**
     * Volatile so that an instance written on one thread is seen by readers on other threads.
     */
    companion object { @Volatile var instance: ApiClient? = null }
}
