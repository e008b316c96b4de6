// Part of the WebRTC stand-in: stands in for org.webrtc.RtpReceiver (receiving side of a transceiver).
package org.webrtc;

/** Receives one remote track. */
public class RtpReceiver {
    private final MediaStreamTrack track;

    RtpReceiver(String id, MediaStreamTrack track) {
        this.track = track;
    }

    public MediaStreamTrack track() {
        return track;
    }
}
