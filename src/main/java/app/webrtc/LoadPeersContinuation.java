/*
 * Keeps the suspended state of ApiClient.fetchHosts: the client, the last result and a label. It
 * resumes by calling fetchHosts again with this object.
 */
package app.webrtc;

/** Continuation de {@code ApiClient.fetchHosts}. */
public final class LoadPeersContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final ApiClient client;
    public Object result;
    public int label;

    public LoadPeersContinuation(ApiClient client, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.client = client;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.client.fetchHosts(this);
    }
}
