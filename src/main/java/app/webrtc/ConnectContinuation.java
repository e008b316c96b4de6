/*
 * Keeps the suspended state of ApiClient.fetchCurrentUser: the client, the last result and a
 * label. It resumes by setting the top bit of label and calling fetchCurrentUser again with this
 * object.
 */
package app.webrtc;

/** Continuation de {@code ApiClient.fetchCurrentUser}. */
public final class ConnectContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final ApiClient client;
    public Object result;
    public int label;

    public ConnectContinuation(ApiClient client, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.client = client;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.client.fetchCurrentUser(this);
    }
}
