// Part of the WebRTC stand-in: stands in for org.webrtc.DefaultVideoDecoderFactory (hardware-first decoders).
package org.webrtc;

/** The default decoder choice. The stand-in only keeps the EGL context it was given. */
public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    private final EglBase.Context eglContext;

    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
        this.eglContext = eglContext;
    }

    /** Run hook: the EGL context given at construction (may be null). */
    public EglBase.Context eglContext() {
        return eglContext;
    }
}
