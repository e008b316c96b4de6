package app.webrtc;

/** Renvoie toujours la valeur partagée {@code Unit.INSTANCE}. */
public final class NoOpAction implements kotlin.jvm.functions.Function0 {
    /**
     * Ignores all state: every call returns the same shared object.
     */
    @Override
    public final Object invoke() {
        return kotlin.Unit.INSTANCE;
    }
}
