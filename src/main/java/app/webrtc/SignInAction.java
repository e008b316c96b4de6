/*
 * Click action that starts sign-in. It sets the loading state to true, clears the error state, and
 * then launches a ConnectCoroutine in the given scope with the activity and both states.
 */
package app.webrtc;

import net.opik.oxonome.orbit.MainActivity;

public final class SignInAction implements kotlin.jvm.functions.Function0 {
    public final kotlinx.coroutines.CoroutineScope scope;
    public final androidx.compose.runtime.MutableState loadingState;
    public final androidx.compose.runtime.MutableState errorState;
    public final MainActivity activity;

    public SignInAction(kotlinx.coroutines.CoroutineScope scope, androidx.compose.runtime.MutableState loadingState, androidx.compose.runtime.MutableState errorState, MainActivity activity) {
        this.scope = scope;
        this.loadingState = loadingState;
        this.errorState = errorState;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        androidx.compose.runtime.MutableState loading = this.loadingState;
        Boolean loadingValue = Boolean.TRUE;
        // Both states are updated before the launch, so they already hold their new values when
        // the coroutine first runs.
        loading.setValue(loadingValue);
        androidx.compose.runtime.MutableState error = this.errorState;
        error.setValue(null);
        ConnectCoroutine coroutine =
            new ConnectCoroutine(this.activity, error, loading, null);
        // launch returns at once, so invoke does not wait for sign-in to finish. The states reach
        // ConnectCoroutine in the order error, then loading.
        kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, coroutine);
        return kotlin.Unit.INSTANCE;
    }
}
