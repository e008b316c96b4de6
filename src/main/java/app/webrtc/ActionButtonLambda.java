package app.webrtc;

import net.opik.oxonome.orbit.MainActivity;

/** Rappelle {@code MainActivity.ActionButton} avec les mêmes arguments lors d'une recomposition. */
public final class ActionButtonLambda implements kotlin.jvm.functions.Function2 {
    public final MainActivity activity;
    public final String label;
    public final long duration;
    public final androidx.compose.ui.graphics.vector.ImageVector icon;
    public final kotlin.jvm.functions.Function0 onClick;
    public final int changed;
    public final int flags;

    public ActionButtonLambda(
        MainActivity activity,
        String label,
        long duration,
        androidx.compose.ui.graphics.vector.ImageVector icon,
        kotlin.jvm.functions.Function0 onClick,
        int changed,
        int flags) {
        this.activity = activity;
        this.label = label;
        this.duration = duration;
        this.icon = icon;
        this.onClick = onClick;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).intValue();
        int changedFlags = this.changed;
        // The changed argument passed in is unboxed but not used. The flags stored at construction
        // are reused with bit 1 forced on via updateChangedFlags, so each redraw repeats the
        // original call.
        int updatedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        kotlin.jvm.functions.Function0 callback = this.onClick;
        int defaultFlags = this.flags;
        this.activity.ActionButton(this.label, this.duration, this.icon, callback, composer, updatedFlags, defaultFlags);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        return unit;
    }
}
