package app.webrtc

import kotlinx.coroutines.launch
import org.webrtc.PeerConnection

/**
 * Reacts to a change of the peer connection state.
 */
internal class OnConnectionStateJob(
    private val state: PeerConnection.PeerConnectionState,
    private val session: StreamSession,
) {
    suspend fun run() {
        when (state) {
                // Cancels any earlier session job first, so a repeated CONNECTED leaves one
                // ping loop running. With 2 pads the message ends in " · 2 manette(s)".
                PeerConnection.PeerConnectionState.CONNECTED -> {
                    session.connected = true
                    session.uiActivity.gamepadEnabled.value = true
                    session.uiActivity.setStatus("")
                    val pads = session.uiActivity.gamepads.devices.size
                    val padInfo = if (pads > 0) " · $pads manette(s)" else ""
                    session.uiActivity.setMessage("Connecté · menu en haut à gauche$padInfo")
                    session.sessionJob?.cancel()
                    session.sessionJob = session.scope.launch { PingLoop(session).invoke() }
                }

                // Only the status text changes here. Session fields and jobs stay as they are.
                PeerConnection.PeerConnectionState.DISCONNECTED ->
                    session.uiActivity.setStatus("Connexion instable…")

                PeerConnection.PeerConnectionState.FAILED ->
                    session.fail("Connexion impossible avec ce réseau.")

                else -> {}
            }
    }
}
