package app.webrtc;

import net.opik.oxonome.orbit.MainActivity;

/** Rappelle {@code MainActivity.ActionButton} avec les mêmes arguments lors d'une recomposition. */
public final class SessionStarter implements b3.e_2 {
    public final MainActivity activity;
    public final String label;
    public final long duration;
    public final R.o_2 icon;
    public final b3.a_2 onClick;
    public final int changed;
    public final int flags;

    public SessionStarter(
        MainActivity activity,
        String label,
        long duration,
        R.o_2 icon,
        b3.a_2 onClick,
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
        F.p_2 composer = (F.p_2) composerArg;
        ((Integer) changedArg).intValue();
        int tab = MainActivity.INITIAL_TAB;
        int changedFlags = this.changed;
        // The changed argument passed in is unboxed but not used. The flags stored at construction
        // are reused with bit 1 forced on and then passed through R, so each redraw repeats the
        // original call.
        int updatedFlags = F.d_2.R(changedFlags | 1);
        b3.a_2 callback = this.onClick;
        int defaultFlags = this.flags;
        this.activity.ActionButton(this.label, this.duration, this.icon, callback, composer, updatedFlags, defaultFlags);
        O2.m_2 unit = O2.m_2.a;
        return unit;
    }
}
