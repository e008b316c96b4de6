package app.webrtc;

/**
 * Coroutine job that hands a fixed connection-request message to the session's status.
 */
public final class ConnectRequestJob extends U2.i_2 implements b3.e_2 {
    public final StreamSession session;

    public ConnectRequestJob(StreamSession session, S2.d_2 continuation) {
        super(2, continuation);
        this.session = session;
    }

    @Override
    public final S2.d_2 f(S2.d_2 completion, Object value) {
        return new ConnectRequestJob(this.session, completion);
    }

    @Override
    public final Object h(Object result) {
        T2.a_2 suspended = T2.a_2.COROUTINE_SUSPENDED;
        a.a_2.S(result);
        // The body has no suspension point and always returns the same shared value.
        this.session.status.x("Demande de connexion au PC…");
        return O2.m_2.a;
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuationArg) {
        k3.w_2 scope = (k3.w_2) scopeArg;
        S2.d_2 continuation = (S2.d_2) continuationArg;
        ConnectRequestJob job = new ConnectRequestJob(this.session, continuation);
        O2.m_2 unit = O2.m_2.a;
        return job.h(unit);
    }
}
