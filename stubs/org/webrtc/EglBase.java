// Part of the WebRTC stand-in: stands in for org.webrtc.EglBase (the shared EGL context for decoding and rendering).
package org.webrtc;

import java.util.concurrent.atomic.AtomicLong;

/** An EGL context holder. The stand-in has no GL: its context is a plain token. */
public interface EglBase {
    /** The context handed to decoder factories and renderers. */
    interface Context {
        long getNativeEglContext();
    }

    static EglBase create() {
        return new PlainEglBase();
    }

    Context getEglBaseContext();

    void release();
}

/** The stand-in's EglBase: a token context, released once. */
final class PlainEglBase implements EglBase {
    private static final AtomicLong NEXT = new AtomicLong(1);
    private final long handle = NEXT.getAndIncrement();
    private volatile boolean released;
    private final Context context = new Context() {
        @Override
        public long getNativeEglContext() {
            return released ? 0 : handle;
        }
    };

    @Override
    public Context getEglBaseContext() {
        return context;
    }

    @Override
    public void release() {
        released = true;
    }
}
