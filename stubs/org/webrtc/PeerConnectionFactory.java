// Part of the WebRTC stand-in: stands in for org.webrtc.PeerConnectionFactory (makes peer connections).
package org.webrtc;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import org.webrtc.audio.AudioDeviceModule;

/**
 * Makes peer connections. Every PeerConnection it makes is also kept in a static list a run can
 * read (peerConnections, lastPeerConnection) and empty (clearPeerConnections).
 */
public class PeerConnectionFactory {
    /** Process-wide settings for initialize. */
    public static class InitializationOptions {
        final Context applicationContext;

        private InitializationOptions(Context applicationContext) {
            this.applicationContext = applicationContext;
        }

        public static Builder builder(Context applicationContext) {
            return new Builder(applicationContext);
        }

        /** Collects the initialization settings. */
        public static class Builder {
            private final Context applicationContext;

            Builder(Context applicationContext) {
                this.applicationContext = applicationContext;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(applicationContext);
            }
        }
    }

    /** Collects the factory's codecs and audio module. */
    public static class Builder {
        private VideoDecoderFactory videoDecoderFactory;
        private VideoEncoderFactory videoEncoderFactory;
        private AudioDeviceModule audioDeviceModule;

        Builder() {
        }

        public Builder setVideoDecoderFactory(VideoDecoderFactory factory) {
            videoDecoderFactory = factory;
            return this;
        }

        public Builder setVideoEncoderFactory(VideoEncoderFactory factory) {
            videoEncoderFactory = factory;
            return this;
        }

        public Builder setAudioDeviceModule(AudioDeviceModule module) {
            audioDeviceModule = module;
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory(this);
        }
    }

    private static final List<PeerConnection> MADE = new ArrayList<>();
    private static volatile InitializationOptions initializationOptions;

    public static void initialize(InitializationOptions options) {
        initializationOptions = options;
    }

    public static Builder builder() {
        return new Builder();
    }

    private final VideoDecoderFactory videoDecoderFactory;
    private final VideoEncoderFactory videoEncoderFactory;
    private final AudioDeviceModule audioDeviceModule;
    private volatile boolean disposed;

    private PeerConnectionFactory(Builder b) {
        videoDecoderFactory = b.videoDecoderFactory;
        videoEncoderFactory = b.videoEncoderFactory;
        audioDeviceModule = b.audioDeviceModule;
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
        disposed = true;
    }

    // ---- run hooks ----

    /** Run hook: whether initialize has been called since the last clearPeerConnections. */
    public static boolean isInitialized() {
        return initializationOptions != null;
    }

    /** Run hook: every peer connection made so far, oldest first. */
    public static List<PeerConnection> peerConnections() {
        synchronized (MADE) {
            return new ArrayList<>(MADE);
        }
    }

    /** Run hook: the newest peer connection made, or null. */
    public static PeerConnection lastPeerConnection() {
        synchronized (MADE) {
            return MADE.isEmpty() ? null : MADE.get(MADE.size() - 1);
        }
    }

    /** Run hook: forgets the peer connections made and the initialization (between tests). */
    public static void clearPeerConnections() {
        synchronized (MADE) {
            MADE.clear();
        }
        initializationOptions = null;
    }

    /** Run hook: whether dispose was called. */
    public boolean isDisposed() {
        return disposed;
    }

    /** Run hook: what the builder was given (may be null). */
    public VideoDecoderFactory getVideoDecoderFactory() {
        return videoDecoderFactory;
    }

    public VideoEncoderFactory getVideoEncoderFactory() {
        return videoEncoderFactory;
    }

    public AudioDeviceModule getAudioDeviceModule() {
        return audioDeviceModule;
    }
}
