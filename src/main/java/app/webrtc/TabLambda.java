package app.webrtc;

import net.opik.oxonome.orbit.MainActivity;

/** Rappelle {@code MainActivity.TabItem} avec les mêmes arguments lors d'une recomposition. */
public final class TabLambda implements b3.e_2 {
    public final MainActivity activity;
    public final String label;
    public final boolean selected;
    public final b3.a_2 onClick;
    public final int changed;

    public TabLambda(
        MainActivity activity,
        String label,
        boolean selected,
        b3.a_2 onClick,
        int changed) {
        this.activity = activity;
        this.label = label;
        this.selected = selected;
        this.onClick = onClick;
        this.changed = changed;
    }

    /**
     * Redraws TabItem with the captured label, selection and click handler. The changed argument
     * passed in is unboxed but not used.
     */
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        F.p_2 composer = (F.p_2) composerArg;
        ((Integer) changedArg).intValue();
        int tab = MainActivity.INITIAL_TAB;
        int changedFlags = this.changed;
        // Takes the stored flags with bit 1 forced on and passes them through R.
        int updatedFlags = F.d_2.R(changedFlags | 1);
        this.activity.TabItem(this.label, this.selected, this.onClick, composer, updatedFlags);
        O2.m_2 unit = O2.m_2.a;
        return unit;
    }
}
