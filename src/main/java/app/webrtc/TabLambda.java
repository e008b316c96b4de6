/*
 * Captures one MainActivity.TabItem call, with its label, selection, click callback and changed
 * flags, so that invoke can repeat it with the Composer it receives.
 */
package app.webrtc;

import net.opik.oxonome.orbit.MainActivity;

/** Rappelle {@code MainActivity.TabItem} avec les mêmes arguments lors d'une recomposition. */
public final class TabLambda implements kotlin.jvm.functions.Function2 {
    public final MainActivity activity;
    public final String label;
    public final boolean selected;
    public final kotlin.jvm.functions.Function0 onClick;
    public final int changed;

    public TabLambda(
        MainActivity activity,
        String label,
        boolean selected,
        kotlin.jvm.functions.Function0 onClick,
        int changed) {
        this.activity = activity;
        this.label = label;
        this.selected = selected;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).intValue();
        // The incoming changed argument is unboxed and ignored. Only the flags stored at
        // construction are used.
        int changedFlags = this.changed;
        // Takes the stored flags with bit 1 forced on and passes them through updateChangedFlags.
        int updatedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        // TabItem takes no separate default flags, so only the updated changed flags are passed.
        this.activity.TabItem(this.label, this.selected, this.onClick, composer, updatedFlags);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        return unit;
    }
}
