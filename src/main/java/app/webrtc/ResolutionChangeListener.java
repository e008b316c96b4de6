/*
 * Relays WebRTC renderer events to StreamActivity, ignoring the first-frame event and handing each
 * resolution change to a RotateSizeTask.
 */
package app.webrtc;

import net.opik.oxonome.orbit.StreamActivity;

import org.webrtc.RendererCommon;

public final class ResolutionChangeListener implements RendererCommon.RendererEvents {
    public final StreamActivity streamActivity;

    public ResolutionChangeListener(StreamActivity streamActivity) {
        this.streamActivity = streamActivity;
    }

    @Override
    public final void onFirstFrameRendered() {
    }

    @Override
    public final void onFrameResolutionChanged(int width, int height, int rotation) {
        StreamActivity streamActivity = this.streamActivity;
        // runOnUiThread puts the size writes on the activity's main thread whatever thread reports
        // the change.
        streamActivity.runOnUiThread(new RotateSizeTask(rotation, streamActivity, width, height));
    }
}
