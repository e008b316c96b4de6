package app.webrtc;

import net.opik.oxonome.orbit.MainActivity;

/** Continuation de {@code MainActivity.requestGoogleIdToken}. */
public final class ActivityContinuation extends U2.c_2 {
    public final MainActivity activity;
    public Object result;
    public int label;

    public ActivityContinuation(MainActivity activity, U2.c_2 continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final Object h(Object result) {
        this.result = result;
        // Sets the sign bit of label before calling back into requestGoogleIdToken with this
        // object. The resumed value is kept in result.
        this.label |= Integer.MIN_VALUE;
        return MainActivity.requestGoogleIdToken(this.activity, this);
    }
}
