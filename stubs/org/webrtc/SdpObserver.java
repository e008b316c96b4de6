// Part of the WebRTC stand-in: stands in for org.webrtc.SdpObserver (results of offer/answer calls).
package org.webrtc;

/** Receives the outcome of createAnswer and of setting a local or remote description. */
public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
