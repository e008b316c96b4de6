/*
 * Coroutine body that reports a lost server connection through the session's reportError, but only
 * while the session's connected flag is false.
 */
package app.webrtc;

public final class ConnectionLostJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final StreamSession session;

    public ConnectionLostJob(StreamSession session, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.session = session;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        return new ConnectionLostJob(this.session, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // The flag is read when the job body runs, not when the job is built. A session that has
        // connected by then reports nothing and the job just returns Unit.
        if (!this.session.connected) {
            this.session.reportError("Connexion au serveur perdue.");
        }
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuationArg) {
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) continuationArg;
        ConnectionLostJob job = new ConnectionLostJob(this.session, continuation);
        return job.invokeSuspend(kotlin.Unit.INSTANCE);
    }
}
