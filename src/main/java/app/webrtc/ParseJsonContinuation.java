/*
 * Keeps the suspended state of ApiClient.fetchIceServers: the client, the last result and a label.
 * It resumes by setting the top bit of label and calling fetchIceServers again.
 */
package app.webrtc;

import org.json.JSONException;

/** Continuation de {@code ApiClient.fetchIceServers}. */
public final class ParseJsonContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final ApiClient client;
    public Object result;
    public int label;

    public ParseJsonContinuation(ApiClient client, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.client = client;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.client.fetchIceServers(this);
    }
}
