// Part of the WebRTC stand-in: stands in for org.webrtc.DefaultVideoEncoderFactory (hardware-first encoders).
package org.webrtc;

/** The default encoder choice. */
public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder,
            boolean enableH264HighProfile) {
    }
}
