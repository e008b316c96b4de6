// Part of the WebRTC stand-in: stands in for org.webrtc.VideoDecoderFactory (what a factory decodes with).
package org.webrtc;

/** Marker for a source of video decoders; the stand-in decodes nothing. */
public interface VideoDecoderFactory {
}
