// Part of the WebRTC stand-in: stands in for org.webrtc.EglBase (the shared EGL context for decoding and rendering).
package org.webrtc;

/** An EGL context holder. The stand-in has no GL: its context is a plain token. */
public interface EglBase {
    /** The context handed to decoder factories and renderers. */
    interface Context {
    }

    static EglBase create() {
        return new PlainEglBase();
    }

    Context getEglBaseContext();
}

/** The stand-in's EglBase: a token context. */
final class PlainEglBase implements EglBase {
    private final Context context = new Context() {
    };

    @Override
    public Context getEglBaseContext() {
        return context;
    }
}
