// Part of the WebRTC stand-in: stands in for org.webrtc.audio.JavaAudioDeviceModule (Android audio for WebRTC).
package org.webrtc.audio;

import android.content.Context;
import android.media.AudioAttributes;

/** The audio module. The stand-in plays and records nothing; it keeps its mute state. */
public class JavaAudioDeviceModule implements AudioDeviceModule {
    /** Takes the module's settings; the stand-in keeps none. */
    public static class Builder {
        private Builder(Context context) {
        }

        public Builder setUseHardwareAcousticEchoCanceler(boolean use) {
            return this;
        }

        public Builder setUseHardwareNoiseSuppressor(boolean use) {
            return this;
        }

        public Builder setUseStereoOutput(boolean use) {
            return this;
        }

        public Builder setAudioAttributes(AudioAttributes attributes) {
            return this;
        }

        public JavaAudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(this);
        }
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    private volatile boolean speakerMuted;

    private JavaAudioDeviceModule(Builder b) {
    }

    @Override
    public void setSpeakerMute(boolean mute) {
        speakerMuted = mute;
    }

    @Override
    public void release() {
    }

    // ---- run hooks: the state a run can read ----

    public boolean isSpeakerMuted() {
        return speakerMuted;
    }
}
