package app.webrtc;

import net.opik.oxonome.orbit.MainActivity;

/** Relance l'écran d'accueil (type 0) ou l'écran de connexion lors d'une recomposition. */
public final class ScreenLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final MainActivity activity;
    public final int changed;

    public ScreenLambda(MainActivity activity, int changed, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        MainActivity mainActivity = this.activity;
        int changedFlags = this.changed;
        int screenKind = this.kind;
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).intValue();
        // The changed argument passed in is ignored. Both screens get the stored flags with bit 1
        // forced on.
        // Kind 0 redraws HomeScreen, and every other value redraws SignInScreen.
        switch (screenKind) {
            case 0:
                mainActivity.HomeScreen(composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return unit;
            default:
                mainActivity.SignInScreen(composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return unit;
        }
    }
}
