/*
 * Carries one reported frame size and rotation to the main thread and writes the displayed width
 * and height into StreamActivity's videoWidth and videoHeight.
 */
package app.webrtc;

import net.opik.oxonome.orbit.StreamActivity;

public final class RotateSizeTask implements Runnable {
    public final int rotation;
    public final StreamActivity streamActivity;
    public final int width;
    public final int height;

    public RotateSizeTask(int rotation, StreamActivity streamActivity, int width, int height) {
        this.rotation = rotation;
        this.streamActivity = streamActivity;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        int rotation = this.rotation;
        StreamActivity streamActivity = this.streamActivity;
        int width = this.width;
        int height = this.height;
        // A quarter turn swaps the reported width and height.
        if (rotation % 180 == 0) {
            // Rotation 0 or 180 keeps the order: 1280 by 720 is stored as width 1280, height 720.
            streamActivity.videoWidth.setIntValue(width);
            streamActivity.videoHeight.setIntValue(height);
            return;
        }
        // Any rotation not a multiple of 180, such as 90, 270 or -90, swaps them: 1280 by 720 at
        // 90 becomes width 720, height 1280.
        streamActivity.videoWidth.setIntValue(height);
        streamActivity.videoHeight.setIntValue(width);
    }
}
