package app.webrtc;

/** Continuation de {@code ApiClient.fetchHosts}. */
public final class LoadPeersContinuation extends U2.c_2 {
    public final ApiClient client;
    public Object result;
    public int label;

    public LoadPeersContinuation(ApiClient client, U2.c_2 continuation) {
        super(continuation);
        this.client = client;
    }

    @Override
    public final Object h(Object result) {
        this.result = result;
        // Sets the sign bit of label and calls back into fetchHosts with this object, keeping
        // result for it.
        this.label |= Integer.MIN_VALUE;
        return this.client.fetchHosts(this);
    }
}
