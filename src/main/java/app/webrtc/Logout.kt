/*
 * Posts the refresh token to the native logout endpoint and wraps the outcome in a Result. The
 * response is closed unread and its status is not checked, so only a thrown exception produces a
 * failure.
 */
package app.webrtc

import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal class Logout(
    private val refreshToken: String,
    private val client: ApiClient,
) {

    suspend fun invoke(): Result<Unit> = runCatching {
        val body = JSONObject().put("refresh_token", refreshToken).toString()
            .toRequestBody(client.jsonMediaType)
        val request = Request.Builder()
            .url("${client.store.normalizeServerUrl()}/auth/native/logout")
            .post(body)
            .build()
        client.httpClient.newCall(request).execute().close()
    }
}
