// Part of the WebRTC stand-in: stands in for org.webrtc.IceCandidate (one ICE candidate line).
package org.webrtc;

/** One ICE candidate: the media section it belongs to and its "candidate:..." line. */
public class IceCandidate {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
    }
}
