// Part of the WebRTC stand-in: stands in for org.webrtc.MediaStream (a group of remote tracks).
package org.webrtc;

/** The remote stream a track belongs to. */
public class MediaStream {
    MediaStream(String id) {
    }
}
