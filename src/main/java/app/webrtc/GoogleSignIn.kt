/*
 * Exchanges a Google ID token for the server's own tokens by posting it as JSON to the native
 * Google auth endpoint. A 2xx reply's JSON body goes to the client's token storage. Any other
 * status throws a StreamException carrying the status and a user-facing French message.
 */
package app.webrtc

import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal class GoogleSignIn(
    private val idToken: String,
    private val client: ApiClient,
) {
    suspend fun invoke() {
        val body = JSONObject().put("id_token", idToken).toString().toRequestBody(client.jsonMediaType)
        val request = Request.Builder()
            .url("${client.store.normalizeServerUrl()}/auth/native/google")
            .post(body)
            .build()
        val response = client.httpClient.newCall(request).execute()
        response.use {
            val status = response.code
            // The body is read once as text so it can serve both the error parse and storeTokens;
            // a missing body becomes an empty string.
            val text = response.body?.string() ?: ""
            if (status !in 200..299) {
                // A body that is not JSON gives null, so the generic message leaves out the server
                // detail.
                val serverMsg = try {
                    JSONObject(text).optString("error")
                } catch (_: Throwable) {
                    null
                }
                // 404 and 403 get fixed texts; for example, status 500 with error "x" gives
                // "Connexion refusée (500 : x).".
                val msg = when (status) {
                    404 -> "Ton serveur Orbit ne gère pas encore la connexion depuis l'appli Android."
                    403 -> "Ce compte Google n'est pas autorisé sur ton serveur Orbit."
                    else -> "Connexion refusée ($status${if (!serverMsg.isNullOrEmpty()) " : $serverMsg" else ""})."
                }
                throw StreamException(status, msg)
            }
            client.storeTokens(JSONObject(text))
        }
    }
}
