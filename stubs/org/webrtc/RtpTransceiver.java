// Part of the WebRTC stand-in: stands in for org.webrtc.RtpTransceiver (one media section of the session).
package org.webrtc;

/** One negotiated media section; the stand-in only has its receiving side. */
public class RtpTransceiver {
    private final String mid;
    private final RtpReceiver receiver;

    RtpTransceiver(String mid, RtpReceiver receiver) {
        this.mid = mid;
        this.receiver = receiver;
    }

    public String getMid() {
        return mid;
    }

    public RtpReceiver getReceiver() {
        return receiver;
    }
}
