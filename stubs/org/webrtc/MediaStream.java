// Part of the WebRTC stand-in: stands in for org.webrtc.MediaStream (a group of remote tracks).
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/** The remote stream a track belongs to. */
public class MediaStream {
    public final List<VideoTrack> videoTracks = new ArrayList<>();
    private final String id;

    MediaStream(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void dispose() {
        for (VideoTrack t : videoTracks) {
            t.dispose();
        }
        videoTracks.clear();
    }

    @Override
    public String toString() {
        return "[" + id + ":V" + videoTracks.size() + "]";
    }
}
