/*
 * Chains the answer side of a WebRTC exchange through one observer class whose behaviour is picked
 * by kind. When a set succeeds, a kind 1 observer asks its PeerConnection to create an answer,
 * using a kind 0 observer. That observer sets the created answer as the local description, using a
 * kind 2 observer. The kind 2 observer then launches SendAnswerJob in the session's scope.
 */
package app.webrtc;

import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

/** Observateur SDP : crée la réponse, la pose en description locale puis l'envoie. */
public final class SessionSdpObserver extends BaseSdpObserver {
    public final int kind;
    public final StreamSession session;

    /** La {@link PeerConnection} pour les types 0 et 1 ; la {@link SessionDescription} locale pour le type 2. */
    public final Object target;

    public SessionSdpObserver(StreamSession session, Object target, int kind) {
        super(session);
        this.kind = kind;
        this.session = session;
        this.target = target;
    }

    @Override
    public void onCreateSuccess(SessionDescription description) {
        switch (this.kind) {
            case 0:
                // A null description is dropped silently, so no local description is set and
                // nothing is sent.
                if (description != null) {
                    SessionSdpObserver localObserver = new SessionSdpObserver(this.session, description, 2);
                    ((PeerConnection) this.target).setLocalDescription(localObserver, description);
                }
                return;
            // Create callbacks for kinds 1 and 2 do nothing.
            default:
                return;
        }
    }

    @Override
    public void onSetSuccess() {
        switch (this.kind) {
            case 1:
                PeerConnection peerConnection;
                StreamSession answerSession = this.session;
                (peerConnection = (PeerConnection) this.target).createAnswer(
                    new SessionSdpObserver(answerSession, peerConnection, 0), new MediaConstraints());
                return;
            case 2:
                StreamSession sendSession = this.session;
                SendAnswerJob sendJob = new SendAnswerJob(sendSession, (SessionDescription) this.target);
                // The send runs as a coroutine in the session's scope, so onSetSuccess returns
                // without waiting for it to finish.
                kotlinx.coroutines.BuildersKt.launch(sendSession.getScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> sendJob.run(continuation));
                return;
            // Kind 0 ignores set callbacks. Its only step is handling answer creation.
            default:
                return;
        }
    }
}
