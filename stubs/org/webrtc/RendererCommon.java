// Part of the WebRTC stand-in: stands in for org.webrtc.RendererCommon (renderer events and scaling types).
package org.webrtc;

/** Types shared by the renderers. */
public class RendererCommon {
    /** Events a renderer reports. */
    public interface RendererEvents {
        /** The first frame after init has been rendered. */
        void onFirstFrameRendered();

        /** The frame size (before rotation) or rotation changed. */
        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }

    /** How a frame is fitted into the view. */
    public enum ScalingType {
        SCALE_ASPECT_FIT
    }

    private RendererCommon() {
    }
}
