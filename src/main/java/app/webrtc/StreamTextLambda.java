/*
 * Replays one StreamActivity composable with a captured text. Kind 0 redraws SectionHeader and any
 * other kind redraws StreamScreen. Both get the stored changed flags with bit 1 forced on and
 * passed through updateChangedFlags.
 */
package app.webrtc;

import net.opik.oxonome.orbit.StreamActivity;

/** Relance l'en-tête de section (type 0) ou l'écran de flux lors d'une recomposition. */
public final class StreamTextLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final StreamActivity activity;
    public final String text;
    public final int changed;

    public StreamTextLambda(StreamActivity activity, String text, int changed, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.text = text;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        String label = this.text;
        StreamActivity activity = this.activity;
        int changed = this.changed;
        int kind = this.kind;
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Kind 0 draws SectionHeader and any other value StreamScreen, both with the same text.
        switch (kind) {
            case 0:
                activity.SectionHeader(label, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return unit;
            default:
                activity.StreamScreen(label, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return unit;
        }
    }
}
