/*
 * Captures the arguments of one StreamActivity.ChipButton call so that the call can be repeated
 * later. invoke takes the Composer from its first argument and replays ChipButton with the same
 * label, selection, click callback and default flags.
 */
package app.webrtc;

import net.opik.oxonome.orbit.StreamActivity;

/** Rappelle {@code StreamActivity.ChipButton} avec les mêmes arguments lors d'une recomposition. */
public final class ChipButtonLambda implements kotlin.jvm.functions.Function2 {
    public final StreamActivity activity;
    public final String label;
    public final boolean selected;
    public final kotlin.jvm.functions.Function0 onClick;
    public final int changed;
    public final int flags;

    public ChipButtonLambda(
        StreamActivity activity,
        String label,
        boolean selected,
        kotlin.jvm.functions.Function0 onClick,
        int changed,
        int flags) {
        this.activity = activity;
        this.label = label;
        this.selected = selected;
        this.onClick = onClick;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).intValue();
        int changedFlags = this.changed;
        // Takes the stored flags with bit 1 forced on and passes them through updateChangedFlags.
        int updatedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        kotlin.jvm.functions.Function0 callback = this.onClick;
        int defaultFlags = this.flags;
        // defaultFlags is passed on unchanged. Only the changed flags are updated before the call.
        this.activity.ChipButton(this.label, this.selected, callback, composer, updatedFlags, defaultFlags);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        return unit;
    }
}
