package app.webrtc;

/**
 * Coroutine job that reports a refused remote description on the session, with a fixed French
 * prefix.
 */
public final class SetRemoteDescriptionErrorJob extends U2.i_2
    implements b3.e_2 {
    public final StreamSession session;
    public final String message;

    public SetRemoteDescriptionErrorJob(StreamSession session, String message, S2.d_2 continuation) {
        super(2, continuation);
        this.session = session;
        this.message = message;
    }

    @Override
    public final S2.d_2 f(S2.d_2 completion, Object value) {
        return new SetRemoteDescriptionErrorJob(this.session, this.message, completion);
    }

    @Override
    public final Object h(Object result) {
        T2.a_2 suspended = T2.a_2.COROUTINE_SUSPENDED;
        a.a_2.S(result);
        // A null message appears as the text null in the report, which is how StringBuilder.append
        // writes it.
        StringBuilder errorText = new StringBuilder("Description WebRTC refusée : ");
        errorText.append(this.message);
        this.session.reportError(errorText.toString());
        return O2.m_2.a;
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuationArg) {
        k3.w_2 scope = (k3.w_2) scopeArg;
        S2.d_2 continuation = (S2.d_2) continuationArg;
        // Each invoke builds a new job from the captured session and message, so one instance can
        // be launched any number of times.
        SetRemoteDescriptionErrorJob job = new SetRemoteDescriptionErrorJob(this.session, this.message, continuation);
        O2.m_2 unit = O2.m_2.a;
        return job.h(unit);
    }
}
