/*
 * Wraps the local answer SDP in a signal envelope tagged with the session id and sends it with
 * session.sendSignal. Before sending, every occurrence of one exact profile-level-id string is
 * replaced with another, and answers without that string go out unchanged.
 */
package app.webrtc

import org.json.JSONObject
import org.webrtc.SessionDescription

/**
 * Sends the local SDP answer, with the H.264 profile-level-id rewritten.
 */
internal class SendAnswerJob(
    private val session: StreamSession,
    private val description: SessionDescription,
) {
    suspend fun run() {
        session.sendSignal(
            JSONObject().put("type", "signal").put("session_id", session.sessionId).put(
                "payload",
                JSONObject().put("type", "answer")
                    .put("sdp", description.description.replace("profile-level-id=42e01f", "profile-level-id=64001f")),
            ),
        )
    }
}
