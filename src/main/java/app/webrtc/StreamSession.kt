package app.webrtc

import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import net.opik.oxonome.orbit.StreamActivity
import okhttp3.Request
import okhttp3.WebSocket
import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.DataChannel
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.VideoSink
import org.webrtc.audio.JavaAudioDeviceModule

class StreamSession(
    val api: ApiClient,
    val hostId: String,
    val eglBase: EglBase,
    val videoSink: VideoSink,
    val activity: StreamActivity,
) {
    var webSocket: WebSocket? = null
    var sessionId: String? = null
    var peerConnection: PeerConnection? = null
    var controlChannel: DataChannel? = null
    var eventChannel: DataChannel? = null
    var peerConnectionFactory: PeerConnectionFactory? = null
    var audioDeviceModule: JavaAudioDeviceModule? = null
    var sessionJob: Job? = null
    @Volatile var remoteReady = false
    @Volatile var latestStats: JSONObject? = null
    var lastStatsAt = 0L
    var selectedDisplay: Int? = null
    var ended = false
    var lastBytes = 0L
    var bitrateKbps = 0.0
    var lastFrames = 0L
    var lastPingAt = 0L
    val pendingCandidates = ArrayDeque<IceCandidate>()
    var videoWidth = 0
    var videoHeight = 0
    var lastFrameAt = 0L
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    @JvmField @Volatile var connected = false
    /** The info message from the PC (quality mode, bitrate, displays). */
    var lastMessage: JSONObject? = null
    /** The last RTT samples, for QualityAdapter's spike rule. */
    val rttSamples = ArrayDeque<Int>()
    var badSamples = 0
    var goodSamples = 0
    /** When QualityAdapter last changed the bitrate. */
    var lastBitrateChangeAt = 0L
    /** When the last ping was sent; a pong measures the round trip from it. */
    var pingStartMs = 0L
    var roundTripMs: Int? = null

    // Other names the callers use for the same things.
    val uiActivity get() = activity
    val apiClient get() = api
    val status get() = activity.status

    /** Starts the session: ICE servers, token, then the signalling socket. */
    fun start() {
        sessionJob = scope.launch { StartSession(this@StreamSession).invoke() }
    }

    fun reportError(message: String) = fail(message)

    fun connectWebSocket(token: String, iceServers: JSONArray) {
        val base = api.store.serverUrl().replaceFirst("https://", "wss://")
        val request = Request.Builder()
            .url("$base/ws/client")
            .header("Authorization", "Bearer $token")
            .build()
        webSocket = api.httpClient.newWebSocket(request, SignalListener(this, iceServers))
    }

    /** Termine la session et libère les ressources. */
    fun teardown() {
        // Set before anything else, so a later fail() call returns early instead of tearing down
        // twice.
        ended = true
        sessionJob?.cancel()
        // Sent before the socket is closed below, because sendSignal writes through webSocket.
        sessionId?.let { id ->
            sendSignal(JSONObject().put("type", "session-end").put("session_id", id))
        }
        // Each step is wrapped on its own, so one failing close does not skip the rest.
        runCatching { peerConnection?.close() }
        runCatching { webSocket?.close(1000, null) }
        // Native objects are disposed later on the main dispatcher, after close: connection first,
        // then factory, then audio module.
        scope.launch {
            // Libération des objets natifs WebRTC
            ClosePeerConnectionJob(this@StreamSession).run()
            runCatching { audioDeviceModule?.release() }
        }
    }

    /** Envoie une commande de contrôle, ignorée si le canal n'est pas ouvert. */
    fun sendControl(o: JSONObject) = sendJson(controlChannel, o)

    /** Termine la session, affiche l'erreur et libère les ressources. */
    fun fail(message: String) {
        // Makes fail idempotent; only the first call updates the UI status.
        if (ended) return
        ended = true
        activity.loading.value = true
        activity.gamepadEnabled.value = false
        activity.setStatus(message)
        teardown()
    }

    fun sendSignal(message: JSONObject) {
        webSocket?.send(message.toString())
    }

    companion object {
    @JvmStatic fun sendJson(channel: DataChannel?, message: JSONObject) {
        // Messages are silently dropped while the channel is missing or not OPEN.
        if (channel == null || channel.state() != DataChannel.State.OPEN) return
        val bytes = message.toString().toByteArray(Charsets.UTF_8)
        // false sends a text frame, not binary.
        channel.send(DataChannel.Buffer(ByteBuffer.wrap(bytes), false))
    }
    }
}
