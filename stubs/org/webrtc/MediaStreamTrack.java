// Part of the WebRTC stand-in: stands in for org.webrtc.MediaStreamTrack (base of audio and video tracks).
package org.webrtc;

/** A media track with an id and a live/ended state. */
public class MediaStreamTrack {
    /** Whether the track still carries media. */
    public enum State {
        LIVE,
        ENDED
    }

    private final String id;
    private volatile State state = State.LIVE;

    MediaStreamTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public State state() {
        return state;
    }

    public void dispose() {
        state = State.ENDED;
    }

    void end() {
        state = State.ENDED;
    }
}
