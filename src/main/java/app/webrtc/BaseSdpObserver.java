package app.webrtc;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/** Base of the SDP observers: a failure is reported on the session through its job. */
public abstract class BaseSdpObserver implements SdpObserver {
    public final StreamSession owner;

    public BaseSdpObserver(StreamSession owner) {
        this.owner = owner;
    }

    @Override
    public void onCreateSuccess(SessionDescription description) {
    }

    @Override
    public void onSetSuccess() {
    }

    /** Creating the answer failed. */
    @Override
    public void onCreateFailure(String message) {
        kotlinx.coroutines.BuildersKt.launch(owner.getScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SendWebRtcErrorJob(owner, message, null));
    }

    /** Setting a description failed. */
    @Override
    public void onSetFailure(String message) {
        kotlinx.coroutines.BuildersKt.launch(owner.getScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SetRemoteDescriptionErrorJob(owner, message, null));
    }
}
