package app.webrtc;

/** Continuation de {@code ApiClient.refreshAccessToken}. */
public final class RelayContinuation extends U2.c_2 {
    public final ApiClient apiClient;
    public ApiClient spillClient;
    public s3.a_2 relay;
    public Object result;
    public int label;

    public RelayContinuation(ApiClient apiClient, U2.c_2 continuation) {
        super(continuation);
        this.apiClient = apiClient;
    }

    @Override
    public final Object h(Object result) throws StreamException {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // relay and spillClient are not touched here. Only result and label change before
        // refreshAccessToken is called again.
        return this.apiClient.refreshAccessToken(this);
    }
}
