package app.webrtc

import kotlinx.coroutines.delay

/**
 * Disposes the session's peer connection and its factory after a short delay.
 */
internal class ClosePeerConnectionJob(
    private val session: StreamSession,
) {
    /**
     * The connection is disposed before its factory. The fields are cleared even if either dispose
     * throws.
     */
    suspend fun run() {
        delay(300)
        runCatching { session.peerConnection?.dispose() }
        runCatching { session.peerConnectionFactory?.dispose() }
        session.peerConnection = null
        session.peerConnectionFactory = null
    }
}
