/*
 * Holds the suspended state of ApiClient.refreshAccessToken, with spill fields for a client and
 * for a Mutex named relay. It resumes by calling refreshAccessToken again with this object after
 * setting the top bit of label.
 */
package app.webrtc;

/** Continuation de {@code ApiClient.refreshAccessToken}. */
public final class RelayContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final ApiClient apiClient;
    public ApiClient spillClient;
    public kotlinx.coroutines.sync.Mutex relay;
    public Object result;
    public int label;

    public RelayContinuation(ApiClient apiClient, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.apiClient = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.apiClient.refreshAccessToken(this);
    }
}
