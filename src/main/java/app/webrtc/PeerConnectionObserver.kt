package app.webrtc

import kotlinx.coroutines.launch
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver
import org.webrtc.RtpTransceiver
import org.webrtc.VideoTrack

/**
 * Acts only on ICE candidates, data channels, tracks and connection state. Other callbacks are
 * no-ops.
 */
internal class PeerConnectionObserver(
    private val owner: StreamSession,
) : PeerConnection.Observer {
    override fun onSignalingChange(state: PeerConnection.SignalingState) {
        // This change needs no handling here.
    }

    override fun onIceConnectionChange(state: PeerConnection.IceConnectionState) {
        // This change needs no handling here.
    }

    override fun onIceConnectionReceivingChange(receiving: Boolean) {
        // This change needs no handling here.
    }

    override fun onIceGatheringChange(state: PeerConnection.IceGatheringState) {
        // This change needs no handling here.
    }

    /**
     * Each candidate is sent as soon as it is gathered, without waiting for gathering to finish.
     */
    override fun onIceCandidate(candidate: IceCandidate) {
        owner.scope.launch {
            SendIceCandidateJob(owner, candidate).run()
        }
    }

    override fun onIceCandidatesRemoved(candidates: Array<IceCandidate>) {
        // This change needs no handling here.
    }

    override fun onAddStream(stream: MediaStream) {
        // This change needs no handling here.
    }

    override fun onRemoveStream(stream: MediaStream) {
        // This change needs no handling here.
    }

    override fun onDataChannel(dc: DataChannel) {
        val session = owner
        // Only the label "ctl" is the control channel. Any other label replaces eventChannel, so a
        // later channel overwrites an earlier one.
        if (dc.label() == "ctl") session.controlChannel = dc else session.eventChannel = dc
        // Both channels share one observer type, so their messages go through the same handler.
        dc.registerObserver(DataChannelObserver(session))
    }

    override fun onRenegotiationNeeded() {
        // This change needs no handling here.
    }

    override fun onAddTrack(receiver: RtpReceiver, streams: Array<MediaStream>) {
        // This change needs no handling here.
    }

    override fun onTrack(transceiver: RtpTransceiver) {
        val track = transceiver.receiver.track()
        // Only video tracks are attached. Audio and other tracks get nothing here.
        if (track is VideoTrack) track.addSink(owner.videoSink)
    }

    override fun onConnectionChange(newState: PeerConnection.PeerConnectionState) {
        val session = owner
        // Handled on the session scope rather than on the WebRTC callback thread.
        session.scope.launch {
            OnConnectionStateJob(newState, session).run()
        }
    }

}
