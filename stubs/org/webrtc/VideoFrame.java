// Part of the WebRTC stand-in: stands in for org.webrtc.VideoFrame (a decoded frame: buffer, rotation, time).
package org.webrtc;

/** A decoded frame. Width and height are the buffer's, before rotation. */
public class VideoFrame {
    /** Pixel storage of a frame. */
    public interface Buffer {
        int getWidth();

        int getHeight();
    }

    private final Buffer buffer;
    private final int rotation;
    private final long timestampNs;

    /** @param rotation clockwise rotation to apply for display: 0, 90, 180 or 270. */
    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        if (buffer == null) {
            throw new IllegalArgumentException("buffer not allowed to be null");
        }
        if (rotation % 90 != 0) {
            throw new IllegalArgumentException("rotation must be a multiple of 90");
        }
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }
}
