// Part of the WebRTC stand-in: stands in for org.webrtc.PeerConnectionFactory (makes peer connections).
package org.webrtc;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import org.webrtc.audio.AudioDeviceModule;

/**
 * Makes peer connections. Every PeerConnection it makes is also kept in a static list a run can
 * read (lastPeerConnection) and empty (clearPeerConnections).
 */
public class PeerConnectionFactory {
    /** Process-wide settings for initialize. */
    public static class InitializationOptions {
        private InitializationOptions() {
        }

        public static Builder builder(Context applicationContext) {
            return new Builder(applicationContext);
        }

        /** Takes the initialization settings; the stand-in keeps none. */
        public static class Builder {
            Builder(Context applicationContext) {
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions();
            }
        }
    }

    /** Takes the factory's codecs and audio module; the stand-in keeps none. */
    public static class Builder {
        Builder() {
        }

        public Builder setVideoDecoderFactory(VideoDecoderFactory factory) {
            return this;
        }

        public Builder setVideoEncoderFactory(VideoEncoderFactory factory) {
            return this;
        }

        public Builder setAudioDeviceModule(AudioDeviceModule module) {
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory(this);
        }
    }

    private static final List<PeerConnection> MADE = new ArrayList<>();

    public static void initialize(InitializationOptions options) {
    }

    public static Builder builder() {
        return new Builder();
    }

    private PeerConnectionFactory(Builder b) {
    }

    /** A new peer connection, reporting to observer. */
    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig,
            PeerConnection.Observer observer) {
        PeerConnection pc = new PeerConnection(rtcConfig, observer);
        synchronized (MADE) {
            MADE.add(pc);
        }
        return pc;
    }

    public void dispose() {
    }

    // ---- run hooks ----

    /** Run hook: the newest peer connection made, or null. */
    public static PeerConnection lastPeerConnection() {
        synchronized (MADE) {
            return MADE.isEmpty() ? null : MADE.get(MADE.size() - 1);
        }
    }

    /** Run hook: forgets the peer connections made (between tests). */
    public static void clearPeerConnections() {
        synchronized (MADE) {
            MADE.clear();
        }
    }
}
