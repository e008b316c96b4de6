/*
 * Starts a stream session by fetching ICE servers, then a fresh access token, and then opening the
 * WebSocket with both. Any exception along the way fails the session with its message, or with a
 * fallback text when the message is null.
 */
package app.webrtc

internal class StartSession (private val session: StreamSession) {

    suspend fun invoke() {
        val client   = session.apiClient;

        try {
            val ice       = client.fetchIceServers();
            val accessTok = client.refreshAccessToken();
            session.connectWebSocket(accessTok, ice);
        } catch (t: Exception) {
            session.fail(t.message ?: "Serveur injoignable.");
        }
    }
}
