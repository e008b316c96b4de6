package app.webrtc;

import org.json.JSONException;

/** Continuation de {@code ApiClient.fetchIceServers}. */
public final class ParseJsonContinuation extends U2.c_2 {
    public final ApiClient client;
    public Object result;
    public int label;

    public ParseJsonContinuation(ApiClient client, U2.c_2 continuation) {
        super(continuation);
        this.client = client;
    }

    @Override
    public final Object h(Object result) throws JSONException {
        this.result = result;
        // Sets the sign bit of label and calls back into fetchIceServers with this object. Any
        // JSONException it throws propagates.
        this.label |= Integer.MIN_VALUE;
        return this.client.fetchIceServers(this);
    }
}
