// Part of the WebRTC stand-in: stands in for org.webrtc.VideoSink (a consumer of decoded frames).
package org.webrtc;

/** Receives the frames of a video track. */
public interface VideoSink {
    void onFrame(VideoFrame frame);
}
