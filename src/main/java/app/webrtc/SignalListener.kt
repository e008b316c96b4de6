package app.webrtc

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONArray
import org.json.JSONObject

/** Listens on the signalling socket: asks for the PC, then hands each message to SignalHandler. */
internal class SignalListener(
    private val session: StreamSession,
    private val iceServers: JSONArray,
) : WebSocketListener() {
    override fun onOpen(webSocket: WebSocket, response: Response) {
        webSocket.send(JSONObject().put("type", "session-request").put("host_code", session.hostId).toString())
        launchJob(ConnectRequestJob(session, null))
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        session.scope.launch {
            // A message that is not JSON is dropped.
            runCatching { SignalHandler(session, text, iceServers).invoke() }
        }
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = lost()

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = lost()

    private fun lost() {
        launchJob(ConnectionLostJob(session, null))
    }

    /** Launches one of the Java coroutine jobs on the session scope. */
    @Suppress("UNCHECKED_CAST")
    private fun launchJob(job: Any) = session.scope.launch(block = job as suspend CoroutineScope.() -> Unit)
}
