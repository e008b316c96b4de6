// Part of the WebRTC stand-in: stands in for org.webrtc.audio.JavaAudioDeviceModule (Android audio for WebRTC).
package org.webrtc.audio;

import android.content.Context;
import android.media.AudioAttributes;

/** The audio module. The stand-in plays and records nothing; it keeps its settings and mute state. */
public class JavaAudioDeviceModule implements AudioDeviceModule {
    /** Collects the module's settings. */
    public static class Builder {
        private final Context context;
        private boolean useHardwareAcousticEchoCanceler = true;
        private boolean useHardwareNoiseSuppressor = true;
        private boolean useStereoOutput;
        private boolean useStereoInput;
        private AudioAttributes audioAttributes;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setUseHardwareAcousticEchoCanceler(boolean use) {
            useHardwareAcousticEchoCanceler = use;
            return this;
        }

        public Builder setUseHardwareNoiseSuppressor(boolean use) {
            useHardwareNoiseSuppressor = use;
            return this;
        }

        public Builder setUseStereoOutput(boolean use) {
            useStereoOutput = use;
            return this;
        }

        public Builder setUseStereoInput(boolean use) {
            useStereoInput = use;
            return this;
        }

        public Builder setAudioAttributes(AudioAttributes attributes) {
            audioAttributes = attributes;
            return this;
        }

        public JavaAudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(this);
        }
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    private final Context context;
    private final boolean useHardwareAcousticEchoCanceler;
    private final boolean useHardwareNoiseSuppressor;
    private final boolean useStereoOutput;
    private final boolean useStereoInput;
    private final AudioAttributes audioAttributes;
    private volatile boolean speakerMuted;
    private volatile boolean microphoneMuted;
    private volatile boolean released;

    private JavaAudioDeviceModule(Builder b) {
        context = b.context;
        useHardwareAcousticEchoCanceler = b.useHardwareAcousticEchoCanceler;
        useHardwareNoiseSuppressor = b.useHardwareNoiseSuppressor;
        useStereoOutput = b.useStereoOutput;
        useStereoInput = b.useStereoInput;
        audioAttributes = b.audioAttributes;
    }

    @Override
    public void setSpeakerMute(boolean mute) {
        speakerMuted = mute;
    }

    @Override
    public void setMicrophoneMute(boolean mute) {
        microphoneMuted = mute;
    }

    @Override
    public void release() {
        released = true;
    }

    // ---- run hooks: the state a run can read ----

    public boolean isSpeakerMuted() {
        return speakerMuted;
    }

    public boolean isMicrophoneMuted() {
        return microphoneMuted;
    }

    public boolean isReleased() {
        return released;
    }

    public boolean isHardwareAcousticEchoCancelerUsed() {
        return useHardwareAcousticEchoCanceler;
    }

    public boolean isHardwareNoiseSuppressorUsed() {
        return useHardwareNoiseSuppressor;
    }

    public boolean isStereoOutput() {
        return useStereoOutput;
    }

    public boolean isStereoInput() {
        return useStereoInput;
    }

    /** The attributes given to the builder, or null. */
    public AudioAttributes getAudioAttributes() {
        return audioAttributes;
    }

    public Context getContext() {
        return context;
    }
}
