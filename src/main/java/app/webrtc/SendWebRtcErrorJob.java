/*
 * Coroutine body that reports a failed WebRTC answer through the session's reportError. The
 * reported text is the captured message after a fixed French lead text.
 */
package app.webrtc;

public final class SendWebRtcErrorJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final StreamSession session;
    public final String message;

    public SendWebRtcErrorJob(StreamSession session, String message, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.session = session;
        this.message = message;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        return new SendWebRtcErrorJob(this.session, this.message, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed incoming result is rethrown, so in that case no error text is reported.
        kotlin.ResultKt.throwOnFailure(result);
        // With message "timeout" the reported text is "Réponse WebRTC impossible : timeout". A
        // null message appends the text "null".
        StringBuilder errorText = new StringBuilder("Réponse WebRTC impossible : ");
        errorText.append(this.message);
        this.session.reportError(errorText.toString());
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuationArg) {
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) continuationArg;
        // Each call builds a new job and runs its body at once, which never returns the suspended
        // marker.
        SendWebRtcErrorJob job = new SendWebRtcErrorJob(this.session, this.message, continuation);
        return job.invokeSuspend(kotlin.Unit.INSTANCE);
    }
}
