/*
 * Handles one signaling message from the server, dispatched on its type field. session-accept
 * stores the session id and builds the WebRTC stack: it initializes WebRTC and creates a stereo
 * media-playback audio module, a factory with EGL-backed codecs, and a peer connection using the
 * given ICE servers. signal messages for the current session feed the remote offer or ICE
 * candidates into that connection. Reject, error and end messages close the session through fail
 * with a French message. Signals that arrive before a peer connection exists are dropped.
 */
package app.webrtc

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SessionDescription
import org.webrtc.audio.JavaAudioDeviceModule

internal class SignalHandler(
    private val session: StreamSession,
    private val message: String,
    private val iceServers: JSONArray,
) {
    suspend fun invoke() {
        val json = JSONObject(message);
        when (json.optString("type")) {
            "session-accept" -> {
                session.sessionId = json.optString("session_id");
                session.uiActivity.setStatus("Établissement de la connexion chiffrée…");
                val appContext = session.activity.applicationContext;
                // This must run before PeerConnectionFactory.builder() is used below.
                PeerConnectionFactory.initialize(
                    PeerConnectionFactory.InitializationOptions.builder(appContext)
                        .createInitializationOptions()
                );
                val audioManager = session.activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager;
                audioManager.mode = AudioManager.MODE_NORMAL;
                // Hardware echo cancellation and noise suppression are off, and the audio is
                // tagged as media of movie content, so it plays as media output.
                val adm = JavaAudioDeviceModule.builder(session.activity)
                    .setUseHardwareAcousticEchoCanceler(false)
                    .setUseHardwareNoiseSuppressor(false)
                    .setUseStereoOutput(true)
                    .setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                            .build()
                    )
                    .createAudioDeviceModule();
                session.audioDeviceModule = adm;

                val factory = PeerConnectionFactory.builder()
                    .setVideoDecoderFactory(DefaultVideoDecoderFactory(session.eglBase.eglBaseContext))
                    .setVideoEncoderFactory(DefaultVideoEncoderFactory(session.eglBase.eglBaseContext, true, true))
                    .setAudioDeviceModule(adm)
                    .createPeerConnectionFactory();
                session.peerConnectionFactory = factory;

                val iceRtc = ArrayList<PeerConnection.IceServer>();
                for (i in 0 until iceServers.length()) {
                    val urls = iceServers.getJSONObject(i).opt("urls");
                    // urls may be a single string or an array; for example, ["stun:a","turn:b"]
                    // becomes two URLs, while a single string becomes a one-item list.
                    val href: List<String> = if (urls is JSONArray)
                        (0 until urls.length()).map { u -> urls.getString(u) }; else listOf(urls.toString());
                    // optString returns an empty string when username or credential is absent.
                    val isb = PeerConnection.IceServer.builder(href)
                        .setUsername(iceServers.getJSONObject(i).optString("username"))
                        .setPassword(iceServers.getJSONObject(i).optString("credential"));
                    // Servers that the builder does not turn into an IceServer are skipped.
                    isb.createIceServer()?.let { iceRtc.add(it) };
                }

                val rtc = PeerConnection.RTCConfiguration(iceRtc);
                // Unified Plan, max-bundle and continual gathering put all media on one transport
                // and keep collecting candidates for the whole session.
                rtc.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
                rtc.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
                rtc.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;

                val observer = PeerConnectionObserver(session);
                // If createPeerConnection returns null, later signal messages stop at the null
                // check below.
                session.peerConnection = factory.createPeerConnection(rtc, observer);
            }
            "signal" -> {
                // Messages whose session id differs from the one stored at session-accept are
                // ignored.
                if (json.optString("session_id") != session.sessionId) return;
                val inner = json.getJSONObject("payload");
                val pc = session.peerConnection ?: return;
                if (inner.optString("type") == "offer") {
                    // The offer's profile-level-id value is rewritten before the offer is applied
                    // as the remote description.
                    val sdp = inner.getString("sdp")
                        .replace("profile-level-id=64001f", "profile-level-id=42e01f");
                    pc.setRemoteDescription(SessionSdpObserver(session, pc, 1), SessionDescription(SessionDescription.Type.OFFER, sdp));
                } else {
                    // Any payload that is not an offer is treated as a candidate; one with no
                    // candidate object, or with an empty candidate string, is skipped.
                    val c = inner.optJSONObject("candidate") ?: return;
                    val candidate = c.optString("candidate");
                    if (candidate.isNotEmpty()) {
                        val mid = c.optString("sdpMid");
                        pc.addIceCandidate(IceCandidate(mid, c.optInt("sdpMLineIndex"), candidate));
                    }
                }
            }
            "session-reject" -> {
                val msg =
                    if (json.optString("reason") == "timeout") "Le PC ne répond pas."
                    else "Connexion refusée par le PC.";
                session.fail(msg);
            }
            "error" -> {
                // Errors that arrive once the session is connected are ignored, so only errors
                // during setup end the session.
                if (session.connected) return;
                // Unknown or missing codes fall back to the generic server error message.
                val msg = when (json.optString("code")) {
                    "forbidden" -> "Tu n'as pas accès à ce PC."
                    "host_offline" -> "Ce PC est hors ligne."
                    "too_many_sessions" -> "Trop de sessions ouvertes."
                    else -> "Erreur du serveur.";
                }
                session.fail(msg);
            }
            "session-end" -> session.fail("Session terminée par le PC.");
        }
    }
}
