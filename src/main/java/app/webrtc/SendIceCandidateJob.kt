/*
 * Packs one local ICE candidate, with its sdpMid and sdpMLineIndex, into a signal envelope keyed
 * by the session id and sends it with session.sendSignal. PeerConnectionObserver launches one of
 * these for each candidate it receives.
 */
package app.webrtc

import org.json.JSONObject
import org.webrtc.IceCandidate

/**
 * Sends a local ICE candidate through the signalling channel.
 */
internal class SendIceCandidateJob(
    private val session: StreamSession,
    private val candidate: IceCandidate,
) {
    suspend fun run() {
        session.sendSignal(
            JSONObject().put("type", "signal").put("session_id", session.sessionId).put(
                "payload",
                JSONObject().put(
                    "candidate",
                    JSONObject()
                        .put("candidate", candidate.sdp)
                        .put("sdpMid", candidate.sdpMid)
                        .put("sdpMLineIndex", candidate.sdpMLineIndex),
                ),
            ),
        )
    }
}
