/*
 * Holds the suspended state of MainActivity.requestGoogleIdToken: the activity, the last result
 * and a label. It resumes by calling requestGoogleIdToken again with this same object.
 */
package app.webrtc;

import net.opik.oxonome.orbit.MainActivity;

/** Continuation de {@code MainActivity.requestGoogleIdToken}. */
public final class ActivityContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final MainActivity activity;
    public Object result;
    public int label;

    public ActivityContinuation(MainActivity activity, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of label is set before re-entering, and the stored result and label stay on
        // this object.
        this.label |= Integer.MIN_VALUE;
        return this.activity.requestGoogleIdToken(this);
    }
}
