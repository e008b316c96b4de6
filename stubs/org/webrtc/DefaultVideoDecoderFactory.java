// Part of the WebRTC stand-in: stands in for org.webrtc.DefaultVideoDecoderFactory (hardware-first decoders).
package org.webrtc;

/** The default decoder choice. */
public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }
}
