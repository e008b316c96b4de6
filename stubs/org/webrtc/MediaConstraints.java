// Part of the WebRTC stand-in: stands in for org.webrtc.MediaConstraints (key/value options for createAnswer).
package org.webrtc;

/** Mandatory and optional key/value constraints. The stand-in ignores them. */
public class MediaConstraints {
    public MediaConstraints() {
    }
}
