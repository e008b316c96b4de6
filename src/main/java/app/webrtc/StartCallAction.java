package app.webrtc;

import net.opik.oxonome.orbit.MainActivity;

/**
 * Click action: sets loading, clears the previous error, then launches ConnectCoroutine in the
 * given scope.
 */
public final class StartCallAction implements b3.a_2 {
    public final p3.c_2 scope;
    public final F.d0_2 loadingState;
    public final F.d0_2 errorState;
    public final MainActivity activity;

    public StartCallAction(p3.c_2 scope, F.d0_2 loadingState, F.d0_2 errorState, MainActivity activity) {
        this.scope = scope;
        this.loadingState = loadingState;
        this.errorState = errorState;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        F.d0_2 loading = this.loadingState;
        int tab = MainActivity.INITIAL_TAB;
        // Both states are reset before the launch, so the coroutine always starts with loading
        // true and no error.
        Boolean loadingValue = Boolean.TRUE;
        loading.setValue(loadingValue);
        F.d0_2 error = this.errorState;
        error.setValue(null);
        ConnectCoroutine coroutine =
            new ConnectCoroutine(this.activity, error, loading, null);
        k3.y_2.p(this.scope, null, null, coroutine, 3);
        return O2.m_2.a;
    }
}
