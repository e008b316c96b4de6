// Part of the WebRTC stand-in: stands in for org.webrtc.DefaultVideoEncoderFactory (hardware-first encoders).
package org.webrtc;

/** The default encoder choice. The stand-in only keeps its settings. */
public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    private final EglBase.Context eglContext;
    private final boolean enableIntelVp8Encoder;
    private final boolean enableH264HighProfile;

    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder,
            boolean enableH264HighProfile) {
        this.eglContext = eglContext;
        this.enableIntelVp8Encoder = enableIntelVp8Encoder;
        this.enableH264HighProfile = enableH264HighProfile;
    }

    /** Run hook: the EGL context given at construction (may be null). */
    public EglBase.Context eglContext() {
        return eglContext;
    }

    /** Run hook: the two flags given at construction. */
    public boolean intelVp8EncoderEnabled() {
        return enableIntelVp8Encoder;
    }

    public boolean h264HighProfileEnabled() {
        return enableH264HighProfile;
    }
}
