package app.webrtc;

/**
 * Coroutine job for a dropped server link. Its body never suspends.
 */
public final class ConnectionLostJob extends U2.i_2 implements b3.e_2 {
    public final StreamSession session;

    public ConnectionLostJob(StreamSession session, S2.d_2 continuation) {
        super(2, continuation);
        this.session = session;
    }

    @Override
    public final S2.d_2 f(S2.d_2 completion, Object value) {
        return new ConnectionLostJob(this.session, completion);
    }

    @Override
    public final Object h(Object result) {
        T2.a_2 suspended = T2.a_2.COROUTINE_SUSPENDED;
        a.a_2.S(result);
        // Nothing is reported while connected is true. The error appears only when the session is
        // not connected.
        if (!this.session.connected) {
            this.session.reportError("Connexion au serveur perdue.");
        }
        return O2.m_2.a;
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuationArg) {
        k3.w_2 scope = (k3.w_2) scopeArg;
        S2.d_2 continuation = (S2.d_2) continuationArg;
        ConnectionLostJob job = new ConnectionLostJob(this.session, continuation);
        O2.m_2 unit = O2.m_2.a;
        return job.h(unit);
    }
}
