// Part of the WebRTC stand-in: stands in for org.webrtc.VideoTrack (a received video track and its sinks).
package org.webrtc;

import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A video track. In the stand-in nothing is decoded: a run hands frames in with deliverFrame,
 * which passes them to every sink and counts them for PeerConnection.getStats.
 */
public class VideoTrack extends MediaStreamTrack {
    /** Payload bytes per RTP packet, used to count packets from bytes. */
    static final int PACKET_PAYLOAD_BYTES = 1200;
    /** Encoded size assumed for a frame handed in without one: its I420 size / this. */
    static final int ASSUMED_COMPRESSION = 100;

    private final List<VideoSink> sinks = new CopyOnWriteArrayList<>();

    // Counters read by PeerConnection.getStats; guarded by this.
    private long framesDecoded;
    private long bytesReceived;
    private long packetsReceived;
    private int lastWidth;
    private int lastHeight;
    /** Timestamps (ns) of the frames of the last second, by frame time. */
    private final ArrayDeque<Long> recentTimestampsNs = new ArrayDeque<>();

    VideoTrack(String id) {
        super(id);
    }

    public void addSink(VideoSink sink) {
        if (sink == null) {
            throw new IllegalArgumentException("The VideoSink is not allowed to be null");
        }
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    @Override
    public void dispose() {
        sinks.clear();
        super.dispose();
    }

    // ---- run hooks ----

    /**
     * Run hook: the remote side sends a frame. It is counted (encoded size assumed to be its I420
     * size / 100) and passed to every sink, on the calling thread. Ignored once the track ended.
     */
    public void deliverFrame(VideoFrame frame) {
        VideoFrame.Buffer b = frame.getBuffer();
        long i420 = (long) b.getWidth() * b.getHeight() * 3 / 2;
        deliverFrame(frame, (int) Math.max(1, i420 / ASSUMED_COMPRESSION));
    }

    /** Run hook: as deliverFrame(frame), with the frame's encoded size in bytes. */
    public void deliverFrame(VideoFrame frame, int encodedBytes) {
        if (state() != State.LIVE) {
            return;
        }
        synchronized (this) {
            framesDecoded++;
            bytesReceived += encodedBytes;
            packetsReceived += (encodedBytes + PACKET_PAYLOAD_BYTES - 1) / PACKET_PAYLOAD_BYTES;
            lastWidth = frame.getBuffer().getWidth();
            lastHeight = frame.getBuffer().getHeight();
            long ts = frame.getTimestampNs();
            recentTimestampsNs.addLast(ts);
            while (!recentTimestampsNs.isEmpty() && recentTimestampsNs.peekFirst() < ts - 1_000_000_000L) {
                recentTimestampsNs.removeFirst();
            }
        }
        for (VideoSink sink : sinks) {
            sink.onFrame(frame);
        }
    }

    // ---- counters for getStats ----

    synchronized long framesDecoded() {
        return framesDecoded;
    }

    synchronized long bytesReceived() {
        return bytesReceived;
    }

    synchronized long packetsReceived() {
        return packetsReceived;
    }

    synchronized int lastWidth() {
        return lastWidth;
    }

    synchronized int lastHeight() {
        return lastHeight;
    }

    /** Frames per second over the last second of frame time, or null with fewer than 2 frames. */
    synchronized Double framesPerSecond() {
        if (recentTimestampsNs.size() < 2) {
            return null;
        }
        long span = recentTimestampsNs.peekLast() - recentTimestampsNs.peekFirst();
        if (span <= 0) {
            return null;
        }
        return (recentTimestampsNs.size() - 1) * 1e9 / span;
    }
}
