/*
 * Coroutine body that reports a refused WebRTC description through the session's reportError. The
 * reported text is the captured message after a fixed French lead text.
 */
package app.webrtc;

public final class SetRemoteDescriptionErrorJob extends kotlin.coroutines.jvm.internal.SuspendLambda
    implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final StreamSession session;
    public final String message;

    public SetRemoteDescriptionErrorJob(StreamSession session, String message, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.session = session;
        this.message = message;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        return new SetRemoteDescriptionErrorJob(this.session, this.message, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // For example, message "bad sdp" gives "Description WebRTC refusée : bad sdp".
        StringBuilder errorText = new StringBuilder("Description WebRTC refusée : ");
        errorText.append(this.message);
        this.session.reportError(errorText.toString());
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuationArg) {
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) continuationArg;
        // Each invoke builds a fresh job for the given continuation and runs its body at once. The
        // body contains no suspension point.
        SetRemoteDescriptionErrorJob job = new SetRemoteDescriptionErrorJob(this.session, this.message, continuation);
        return job.invokeSuspend(kotlin.Unit.INSTANCE);
    }
}
