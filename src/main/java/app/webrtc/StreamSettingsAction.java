package app.webrtc;

import net.opik.oxonome.orbit.StreamActivity;

/** Rappelle {@code StreamActivity.ChipButton} avec les mêmes arguments lors d'une recomposition. */
public final class StreamSettingsAction implements b3.e_2 {
    public final StreamActivity activity;
    public final String label;
    public final boolean selected;
    public final b3.a_2 onClick;
    public final int changed;
    public final int flags;

    public StreamSettingsAction(
        StreamActivity activity,
        String label,
        boolean selected,
        b3.a_2 onClick,
        int changed,
        int flags) {
        this.activity = activity;
        this.label = label;
        this.selected = selected;
        this.onClick = onClick;
        this.changed = changed;
        this.flags = flags;
    }

    /**
     * Redraws ChipButton with the captured label, selection, handler and default flags. The
     * changed argument passed in is unboxed but not used.
     */
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        F.p_2 composer = (F.p_2) composerArg;
        ((Integer) changedArg).intValue();
        int zero = StreamActivity.ZERO;
        int changedFlags = this.changed;
        // Takes the stored flags with bit 1 forced on and passes them through R.
        int updatedFlags = F.d_2.R(changedFlags | 1);
        b3.a_2 callback = this.onClick;
        int defaultFlags = this.flags;
        this.activity.ChipButton(this.label, this.selected, callback, composer, updatedFlags, defaultFlags);
        O2.m_2 unit = O2.m_2.a;
        return unit;
    }
}
