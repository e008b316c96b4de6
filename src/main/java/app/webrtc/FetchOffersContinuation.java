/*
 * Holds the suspended state of ApiClient.requestAuthorized. It has spill fields named spillClient,
 * retries, delay, attempt and url, plus the last result and a label. It resumes by calling
 * requestAuthorized again.
 */
package app.webrtc;

/** Continuation de {@code ApiClient.requestAuthorized}. */
public final class FetchOffersContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final ApiClient apiClient;
    public ApiClient spillClient;
    public int retries;
    public int delay;
    public int attempt;
    public String url;
    public Object result;
    public int label;

    public FetchOffersContinuation(ApiClient apiClient, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.apiClient = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // On resume the first argument is null and this object is passed as the continuation.
        return this.apiClient.requestAuthorized(null, this);
    }
}
