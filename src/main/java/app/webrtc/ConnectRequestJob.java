/*
 * Coroutine body that sets the session's status text to the connection-request message and then
 * finishes without suspending.
 */
package app.webrtc;

/**
 * Both invoke and create build a new job around the same session, so each launch runs on its own
 * object.
 */
public final class ConnectRequestJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final StreamSession session;

    public ConnectRequestJob(StreamSession session, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.session = session;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        return new ConnectRequestJob(this.session, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed incoming result is rethrown first, so the status changes only on a normal
        // start.
        kotlin.ResultKt.throwOnFailure(result);
        this.session.getStatus().setValue("Demande de connexion au PC…");
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuationArg) {
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) continuationArg;
        ConnectRequestJob job = new ConnectRequestJob(this.session, continuation);
        return job.invokeSuspend(kotlin.Unit.INSTANCE);
    }
}
