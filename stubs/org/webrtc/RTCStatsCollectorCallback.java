// Part of the WebRTC stand-in: stands in for org.webrtc.RTCStatsCollectorCallback (receives a stats report).
package org.webrtc;

/** Receives the report asked for with PeerConnection.getStats. */
public interface RTCStatsCollectorCallback {
    void onStatsDelivered(RTCStatsReport report);
}
