package app.webrtc;

import net.opik.oxonome.orbit.StreamActivity;

/** Conserve une référence à l'activité de flux. */
public final class StreamActivityHolder implements kotlin.Function {
    /**
     * Only stores the activity. The holder declares no methods of its own.
     */
    public final StreamActivity activity;

    public StreamActivityHolder(StreamActivity activity) {
        this.activity = activity;
    }
}
