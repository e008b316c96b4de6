package app.webrtc;

/** Renvoie toujours la valeur partagée {@code ComposeHelper.value}. */
public final class NoOpAction implements b3.a_2 {
    /**
     * Ignores all state: every call returns the same shared object.
     */
    @Override
    public final Object invoke() {
        return ComposeHelper.value;
    }
}
