// Part of the WebRTC stand-in: stands in for org.webrtc.VideoEncoderFactory (what a factory encodes with).
package org.webrtc;

/** Marker for a source of video encoders; the stand-in encodes nothing. */
public interface VideoEncoderFactory {
}
