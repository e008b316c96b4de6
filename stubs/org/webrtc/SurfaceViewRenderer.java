// Part of the WebRTC stand-in: stands in for org.webrtc.SurfaceViewRenderer (the view that shows the remote video).
package org.webrtc;

import android.content.Context;
import android.view.SurfaceView;

/**
 * A SurfaceView that receives video frames. The stand-in draws nothing; it reports the
 * RendererEvents a real renderer reports: onFrameResolutionChanged whenever the (width, height,
 * rotation) of the frames changes, and onFirstFrameRendered once after each init. Frames before
 * init or after release are dropped. Events are reported on the thread that delivers the frame.
 */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private final Object lock = new Object();
    private RendererCommon.RendererEvents events;
    private boolean initialized;
    private boolean firstFrameRendered;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        synchronized (lock) {
            events = rendererEvents;
            initialized = true;
            firstFrameRendered = false;
            frameWidth = 0;
            frameHeight = 0;
            frameRotation = 0;
        }
    }

    public void release() {
        synchronized (lock) {
            initialized = false;
            events = null;
        }
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
    }

    @Override
    public void onFrame(VideoFrame frame) {
        RendererCommon.RendererEvents toTell;
        boolean sizeChanged;
        boolean first;
        int w = frame.getBuffer().getWidth();
        int h = frame.getBuffer().getHeight();
        int rotation = frame.getRotation();
        synchronized (lock) {
            if (!initialized) {
                return;
            }
            toTell = events;
            sizeChanged = w != frameWidth || h != frameHeight || rotation != frameRotation;
            frameWidth = w;
            frameHeight = h;
            frameRotation = rotation;
            first = !firstFrameRendered;
            firstFrameRendered = true;
        }
        if (toTell == null) {
            return;
        }
        if (sizeChanged) {
            toTell.onFrameResolutionChanged(w, h, rotation);
        }
        if (first) {
            toTell.onFirstFrameRendered();
        }
    }
}
