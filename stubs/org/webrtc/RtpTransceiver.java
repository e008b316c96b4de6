// Part of the WebRTC stand-in: stands in for org.webrtc.RtpTransceiver (one media section of the session).
package org.webrtc;

/** One negotiated media section; the stand-in only has its receiving side. */
public class RtpTransceiver {
    private final RtpReceiver receiver;

    RtpTransceiver(String mid, RtpReceiver receiver) {
        this.receiver = receiver;
    }

    public RtpReceiver getReceiver() {
        return receiver;
    }
}
